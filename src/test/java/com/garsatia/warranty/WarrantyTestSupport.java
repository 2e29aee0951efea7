/*
 * Gives the warranty tests a logged-in user, a database handle and builders for their starting
 * state. They can store warranty and document rows as the app does, set the static Constants
 * fields the screens read as the current product, and write local files. They can also create a
 * product with one photo on the server. Dates come from day, relative to today, so expiry colours
 * do not drift over time.
 */
package com.garsatia.warranty;

import com.garsatia.ServerTest;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.DatabaseHandler;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;


/** Stored warranties and server calls that the warranty tests start from. */
public abstract class WarrantyTestSupport extends ServerTest {

    /**
     * Minimal PDF bytes, used as document content and compared after download.
     */
    static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    /**
     * Handle on the app database, reopened after login for each test.
     */
    DatabaseHandler db;

    @Before
    public void login() throws Exception {
        // Logs in before each test, then opens the database the screens share.
        loginAs("anna@example.com", "secret1");
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    /** "dd-MM-yyyy" of today plus days. */
    static String day(int days) {
        // Uses the default time zone; negative days go back, so day(-1) is yesterday and day(0) is
        // today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    /** A warranty row as the add screen stores it; returns its local id. */
    String storeWarranty(String name, String category, String expiry, String serverId) {
        // Every field except name, category, expiry and server id is fixed. select uses the same
        // values, so screens opened after it agree with the row.
        HashMap<String, String> p = new HashMap<>();
        p.put("product_name", name);
        p.put("category_name", category);
        p.put("brand_name", "Acme");
        p.put("notes", "n");
        p.put("purchased_from", "Mega Mart");
        p.put("purchase_date", "01-02-2020");
        p.put("expiry_date", expiry);
        p.put("service_type", "Retailer");
        p.put("duration", "1");
        p.put("warranty_month", "Year");
        p.put("created", "01-02-2020 10:00:00");
        p.put("updated", "01-02-2020 10:00:00");
        p.put("isdeleted", "False");
        // Tests pass "0" for a warranty kept only on the device.
        p.put("prod_id_server", serverId);
        p.put("prod_type", "W");
        // insertProduct's result is the local id, returned as text.
        return String.valueOf(db.insertProduct(p));
    }

    void storeDocument(String localId, String fileName, String serverDocId) {
        HashMap<String, String> d = new HashMap<>();
        d.put("file_name", fileName);
        d.put("document_type", "Invoice");
        d.put("doc_prod_id", localId);
        d.put("created", "01-02-2020 10:00:00");
        d.put("updated", "01-02-2020 10:00:00");
        // Links the document row to its copy on the server.
        d.put("doc_id_server", serverDocId);
        db.insertDocument(d);
    }

    /** The product the search list hands to the detail and edit screens. */
    static void select(String localId, String serverId, String name) {
        // Screens read the current product from these static fields, so the values persist across
        // activities and tests until set again.
        Constants.Product_id_local = localId;
        Constants.ProductID = serverId;
        Constants.ProductName = name;
        Constants.Notes = "n";
        Constants.CategoryName = "Electronics";
        Constants.BrandName = "Acme";
        Constants.PurchasedFrom = "Mega Mart";
        Constants.ServiceType = "Retailer";
        Constants.PurchaseDate = "01-02-2020";
        Constants.Duration = "1";
        Constants.WarrantyMonth = "Year";
        // Fixed expiry, matching the date that the view and edit tests store.
        Constants.ExpiryDate = "31-01-2021";
        Constants.IntentFrom = "Search";
    }

    static File writeFile(File file, byte[] data) throws Exception {
        // Creates missing parent directories; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    static File localFile(String name) {
        // Where the app keeps a document of this name; tests check it for download and deletion.
        return CustomUtils.getFullImagePath(name);
    }

    static String base64(byte[] data) {
        // Standard Base64 with no line breaks.
        return Base64.getEncoder().encodeToString(data);
    }

    /** A product on the server with one JPEG document "IMG_1.jpg"; returns {productId, documentId}. */
    String[] serverProduct(String name) throws Exception {
        // No ExpiryDate is sent. The reply is split on "-", and its second and third fields are
        // taken as the product and document ids.
        String[] reply = call("AddProduct", true, "ProductName", name, "CategoryName", "Electronics",
                "Updated", "01-02-2020 10:00:00", "FileName", "IMG_1", "IsPdf", "0", "Type", "W",
                "Image50x50", base64(JPEG)).split("-");
        return new String[]{reply[1], reply[2]};
    }
}
