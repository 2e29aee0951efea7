/*
 * Tests run UploadDataServices against the test server from ServerTest. Local products and
 * documents are saved the way the add screens save them, a sync is started, and the results are
 * checked in the local database, through direct server requests, and on a "fresh device" that
 * rebuilds its data only from the server. Each test starts logged in with "syncing" set to
 * "false". A sync is treated as finished once that flag reads "false" again. Server failures are
 * simulated by stopping the server or swapping in a refusing one.
 */
package com.garsatia.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garsatia.R;
import com.garsatia.ServerTest;
import com.garsatia.async_client.ChambuRestClient;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.Methods;
import com.garsatia.utils.UploadDataServices;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** UploadDataServices pulls GetSyncData and pushes what was made on the device. */
public class SyncTest extends ServerTest {

    /**
     * The exact bytes later downloaded back from the server and compared byte for byte.
     */
    private static final byte[] PDF = "%PDF-1.4 bill".getBytes(StandardCharsets.US_ASCII);

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by logIn, which syncOnFreshDevice calls again after deleting the database, so
     * later queries read the new one.
     */
    private DatabaseHandler db;

    @Before
    public void logIn() throws Exception {
        loginAs("ann@example.com", "secret1");
        Methods.setSession("syncing", "false", app); // as SplashActivity does on launch
        db = new DatabaseHandler(app);
    }

    /**
     * Starts the service with an explicit component and the upload action. Tests that need the
     * network wait on synced(). The no-network test reads the outcome right after this returns.
     */
    private void sync() {
        Intent intent = new Intent(app, UploadDataServices.class).setAction("com.garsatia.action.UPLOAD");
        Robolectric.buildService(UploadDataServices.class, intent).create().startCommand(0, 1);
    }

    /**
     * True whenever the flag reads "false", which logIn also sets before any sync starts.
     */
    private boolean synced() {
        return Methods.getValue("syncing", app).equals("false");
    }

    /** Saves a product and its documents (written into .CHAMBU) as the add screens do. */
    private String save(String name, String type, String expiry, String... files) throws Exception {
        // Same "dd-MM-yyyy HH:mm:ss" form as the other date fields.
        String now = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        HashMap<String, String> product = new HashMap<>();
        product.put("product_name", name);
        // A receipt ("R") gets an empty category and document type, amount "12.50" and currency
        // "INR". A warranty gets "Electronics", documents typed "Receipts", an empty amount and a
        // null currency.
        product.put("category_name", type.equals("R") ? "" : "Electronics");
        product.put("purchase_date", "01-02-2024");
        product.put("expiry_date", expiry);
        product.put("created", now);
        product.put("updated", now);
        product.put("prod_id_server", "0");
        product.put("isdeleted", "False");
        product.put("prod_type", type);
        product.put("prod_amount", type.equals("R") ? "12.50" : "");
        product.put("prod_currency_code", type.equals("R") ? "INR" : null);
        // Returned so tests can look up the server id after upload. Also stored as each document's
        // doc_prod_id.
        String id = String.valueOf(db.insertProduct(product));
        for (String file : files) {
            try (FileOutputStream out = new FileOutputStream(CustomUtils.getFullImagePath(file))) {
                // Names ending in ".pdf" get the PDF bytes. Any other name gets a 4x4 JPEG, so it
                // decodes as an image.
                if (file.endsWith(".pdf")) {
                    out.write(PDF);
                } else {
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            HashMap<String, String> doc = new HashMap<>();
            doc.put("file_name", file);
            doc.put("document_type", type.equals("R") ? "" : "Receipts");
            doc.put("doc_prod_id", id);
            doc.put("created", now);
            doc.put("updated", now);
            doc.put("doc_id_server", "0");
            db.insertDocument(doc);
        }
        return id;
    }

    /** Deletes the app's database and preferences, logs in again and syncs. */
    private void syncOnFreshDevice() throws Exception {
        // Drops the local database and every preference. commit() clears them synchronously,
        // before logIn writes the session again and the sync pulls everything from the server.
        app.deleteDatabase("chambuDB");
        app.getSharedPreferences(Methods.PREF_NAME, 0).edit().clear().commit();
        logIn();
        sync();
        waitFor(this::synced);
    }

    /** "name:doc,doc" of each listed product, documents by file name. */
    private List<String> listed(Cursor products) {
        // Builds one entry per product, for example "TV:IMG_1.jpg IMG_2.jpg", or "Mixer:" when a
        // product has no documents. Entries keep cursor order.
        List<String> list = new ArrayList<>();
        for (boolean row = products.moveToFirst(); row; row = products.moveToNext()) {
            StringBuilder item = new StringBuilder(products.getString(products.getColumnIndex("product_name")) + ":");
            Cursor docs = db.getDocument(products.getString(products.getColumnIndex("prod_id")));
            for (boolean doc = docs.moveToFirst(); doc; doc = docs.moveToNext()) {
                item.append(docs.getString(docs.getColumnIndex("file_name"))).append(' ');
            }
            list.add(item.toString().trim());
        }
        return list;
    }

    @Test
    public void warrantyAndReceiptMadeHereReachTheServerAndAFreshDevice() throws Exception {
        // Notifications are turned on, so the end of the upload can be awaited as one posted
        // notification.
        Methods.setSession(Constants.NOTIFICATION, "True", app);
        String bill = save("Bill", "R", "05-03-2024 04:12:09", "bill.pdf");
        save("TV", "W", "01-02-2099", "IMG_1.jpg", "IMG_2.jpg");
        sync();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals("false", Methods.getValue("syncing", app));
        assertEquals(0, db.getProductByCategoryName("notuploaded").getCount());
        assertEquals(0, db.getDocumentsNotUploaded().getCount());
        // After both products are uploaded, the green, orange and red counts must read "1 0 0".
        assertEquals("1 0 0", Constants.GreenCount + " " + Constants.OrangeCount + " " + Constants.RedCount);
        // Fetches Constants.URL/<server product id>/bill.pdf. This shows the file was stored under
        // the id the server assigned to the receipt.
        try (InputStream in = new URL(Constants.URL + "/" + db.getServerProductId(bill) + "/bill.pdf").openStream()) {
            assertArrayEquals(PDF, in.readAllBytes());
        }

        // The fresh device must get both products back, with their files and the receipt's amount
        // and currency.
        syncOnFreshDevice();
        assertEquals(List.of("TV:IMG_1.jpg IMG_2.jpg"), listed(db.getProductByCategoryNameWarranty("all")));
        assertEquals(List.of("Bill:bill.pdf"), listed(db.getProductByCategoryNameReceipts("all")));
        Cursor receipt = db.getProductByCategoryNameReceipts("all");
        assertEquals("12.50 INR", receipt.getString(receipt.getColumnIndex("prod_amount")) + " "
                + receipt.getString(receipt.getColumnIndex("prod_currency_code")));
    }

    @Test
    public void productWithNoDocumentLeftGoesUpAloneAndTheChainGoesOn() throws Exception {
        save("Bill", "R", "05-03-2024 04:12:09", "bill.pdf");
        save("Mixer", "W", "01-02-2099");
        save("TV", "W", "01-02-2099", "IMG_1.jpg");
        sync();
        waitFor(this::synced);
        assertEquals("imageNotUploaded", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getProductByCategoryName("notuploaded").getCount());

        syncOnFreshDevice();
        assertEquals(List.of("Mixer:", "TV:IMG_1.jpg"), listed(db.getProductByCategoryNameWarranty("all")));
        assertEquals(List.of("Bill:bill.pdf"), listed(db.getProductByCategoryNameReceipts("all")));
    }

    @Test
    public void productWithThreeDocumentsMovesTheChainOnOnce() throws Exception {
        Methods.setSession(Constants.NOTIFICATION, "True", app);
        save("Camera", "W", "01-02-2099", "IMG_1.jpg", "IMG_2.jpg", "cam.pdf");
        save("Phone", "W", "01-02-2099", "IMG_3.jpg");
        save("Watch", "W", "01-02-2099", "IMG_4.jpg");
        save("Radio", "W", "01-02-2099", "IMG_5.jpg");
        sync();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(notifications).size() == 1 && synced());

        // Products are keyed by their server "Id" so each local row can be matched through
        // prod_id_server.
        JSONArray all = new JSONArray(call("GetSyncData", false));
        Map<String, JSONObject> onServer = new HashMap<>();
        for (int i = 0; i < all.length(); i++) {
            onServer.put(all.getJSONObject(i).getString("Id"), all.getJSONObject(i));
        }
        assertEquals(4, onServer.size());
        Cursor products = db.getProductByCategoryNameWarranty("all");
        for (boolean row = products.moveToFirst(); row; row = products.moveToNext()) {
            JSONObject product = onServer.get(products.getString(products.getColumnIndex("prod_id_server")));
            assertEquals(products.getString(products.getColumnIndex("product_name")), product.getString("ProductName"));
            Set<String> serverDocs = new HashSet<>();
            for (int i = 0; i < product.getJSONArray("Documents").length(); i++) {
                serverDocs.add(product.getJSONArray("Documents").getJSONObject(i).getString("Id"));
            }
            Set<String> localDocs = new HashSet<>();
            Cursor docs = db.getDocument(products.getString(products.getColumnIndex("prod_id")));
            for (boolean doc = docs.moveToFirst(); doc; doc = docs.moveToNext()) {
                localDocs.add(docs.getString(docs.getColumnIndex("doc_id_server")));
            }
            // Comparing sets ignores order: each local doc_id_server must match a server document
            // id, with none missing or extra.
            assertEquals(serverDocs, localDocs);
        }

        // A second sync pulls the same products back and must still leave 4 warranties, not
        // duplicates.
        sync();
        waitFor(this::synced);
        assertEquals(4, db.getProductByCategoryNameWarranty("all").getCount());
    }

    @Test
    public void productChangedOnTheServerIsUpdatedInPlace() throws Exception {
        String tv = save("TV", "W", "01-02-2099", "IMG_1.jpg");
        sync();
        waitFor(this::synced);
        RequestParams edit = new RequestParams();
        edit.put("Id", db.getServerProductId(tv));
        // The server-side edit renames the product and carries a later Updated time than the local
        // row.
        edit.put("ProductName", "TV 55");
        edit.put("Updated", "06-03-2024 10:00:00");
        // A one-element array lets the anonymous handler mark completion for waitFor.
        boolean[] done = {false};
        ChambuRestClient.post("UpdateProduct", edit, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        sync();
        waitFor(this::synced);
        // The next sync must rename the existing row and keep its one file, giving one entry
        // rather than a second product.
        assertEquals(List.of("TV 55:IMG_1.jpg"), listed(db.getProductByCategoryNameWarranty("all")));
    }

    @Test
    public void noNetworkAndServerFailureLeaveSyncingFalse() throws Exception {
        save("TV", "W", "01-02-2099", "IMG_1.jpg");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network and the flag preset to "true", the service must reset it to
        // "false" and show no_internet before sync() returns.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Methods.setSession("syncing", "true", app);
        sync();
        assertEquals("false", Methods.getValue("syncing", app));
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back but the inherited server stopped, the sync fails with
        // something_went_wrong and the product stays pending.
        server.stop();
        sync();
        waitFor(this::synced);
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getProductByCategoryName("notuploaded").getCount());
    }

    @Test
    public void syncEndsWhenTheServerRefusesAProduct() throws Exception {
        save("TV", "W", "01-02-2099", "IMG_1.jpg");
        HttpServer refusing = refusingServer();
        try {
            sync();
            waitFor(this::synced);
        } finally {
            // Stopping in finally frees the refusing server even when the wait fails. The product
            // must still count as not uploaded.
            refusing.stop(0);
        }
        assertEquals(1, db.getProductByCategoryName("notuploaded").getCount());
    }
}
