package com.garsatia.receipts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garsatia.R;

import com.garsatia.ServerTest;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;
import com.garsatia.utils.Methods;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;


/** A logged-in user with camera and storage permissions, and receipts stored on the server and on the phone. */
public abstract class ReceiptsTestSupport extends ServerTest {

    static final byte[] PDF = pdf();
    static final String UPDATED = "05-03-2020 04:12:09";

    Application app;
    DatabaseHandler db;

    @Before
    public void login() throws Exception {
        loginAs("rita@example.com", "secret1");
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHandler(app);
        // SplashActivity starts every session with this flag; the list syncs only when it is "false"
        Methods.setSession("syncing", "false", app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The server's copy of a product, as GetSyncData sends it. */
    JSONObject serverProduct(String id) throws Exception {
        JSONArray all = new JSONArray(call("GetSyncData", false));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("Id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** A receipt uploaded to the server with its files (AddProduct, then AddDocument); returns its server id. */
    String serverReceipt(String name, String amount, String... files) throws IOException {
        String[] ids = null;
        for (String file : files) {
            String data = Base64.getEncoder().encodeToString(file.endsWith(".pdf") ? PDF : JPEG);
            String bare = file.substring(0, file.lastIndexOf('.'));
            String isPdf = file.endsWith(".pdf") ? "1" : "0";
            if (ids == null) {
                ids = call("AddProduct", true, "Image50x50", data, "FileName", bare, "ProductName", name, "Type", "R",
                        "Amount", amount, "CurrencyCode", "EUR", "PurchaseDate", "05-03-2020", "Updated", UPDATED,
                        "IsPdf", isPdf).split("-");
            } else {
                call("AddDocument", true, "ImageData", data, "FileName", bare, "ProductId", ids[1], "IsPdf", isPdf,
                        "Updated", UPDATED);
            }
        }
        return ids[1];
    }

    /** A receipt row as a sync leaves it in the local database; returns its local id. */
    String localReceipt(String name, String amount, String serverId) {
        HashMap<String, String> p = new HashMap<>();
        for (String column : new String[]{"category_name", "brand_name", "notes", "purchased_from", "service_type",
                "duration", "warranty_month"}) {
            p.put(column, "");
        }
        p.put("product_name", name);
        p.put("purchase_date", "05-03-2020");
        p.put("expiry_date", UPDATED);
        p.put("created", UPDATED);
        p.put("updated", UPDATED);
        p.put("isdeleted", "False");
        p.put("prod_id_server", serverId);
        p.put("prod_type", "R");
        p.put("prod_amount", amount);
        p.put("prod_currency_code", "EUR");
        return String.valueOf(db.insertProduct(p));
    }

    /**
     * A receipt as a sync leaves it on the phone: on the server, in the local database with the
     * server's ids, its files in .CHAMBU. Returns the bean the list hands on for it.
     */
    ReceiptsItemBean storeReceipt(String name, String amount, String... files) throws Exception {
        String serverId = serverReceipt(name, amount, files);
        String localId = localReceipt(name, amount, serverId);
        JSONArray docs = serverProduct(serverId).getJSONArray("Documents");
        for (int i = 0; i < files.length; i++) {
            HashMap<String, String> d = new HashMap<>();
            d.put("file_name", files[i]);
            d.put("document_type", "");
            d.put("doc_prod_id", localId);
            d.put("created", UPDATED);
            d.put("updated", UPDATED);
            d.put("doc_id_server", docs.getJSONObject(i).getString("Id"));
            db.insertDocument(d);
            try (OutputStream out = new FileOutputStream(CustomUtils.getFullImagePath(files[i]))) {
                out.write(files[i].endsWith(".pdf") ? PDF : JPEG);
            }
        }
        return bean(name, amount, serverId, localId);
    }

    /** The bean the list builds for a stored receipt. */
    static ReceiptsItemBean bean(String name, String amount, String serverId, String localId) {
        ReceiptsItemBean bean = new ReceiptsItemBean();
        bean.setProdId(serverId);
        bean.setProdIdLocal(localId);
        bean.setProdName(name);
        bean.setProdAmount(amount);
        bean.setProdCurrencyCode("EUR");
        bean.setPurchaseDate("05-03-2020");
        bean.setNotes("");
        bean.setBrandName("");
        bean.setCategoryName("");
        return bean;
    }

    /** In the open photo source dialog: the camera, which writes a photo where it is told; returns that file. */
    File takePhoto(Activity host) throws IOException {
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(JPEG);
        }
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return photo;
    }

    /** A column of the local product row. */
    String local(String localId, String column) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT " + column + " FROM products WHERE prod_id=?",
                new String[]{localId});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    int documentCount(String localId) {
        Cursor c = db.getDocument(localId);
        int n = c.getCount();
        c.close();
        return n;
    }

    boolean syncDone() {
        return Methods.getValue("syncing", app).equals("false");
    }

    /** A one-page PDF. */
    private static byte[] pdf() {
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 72 72] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
