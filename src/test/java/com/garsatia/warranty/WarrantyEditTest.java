/*
 * Tests the warranty edit screen on a product stored both locally and on the server with one
 * photo. One test removes the photo, which must be refused, then adds a PDF, deletes it again and
 * saves changed fields. After each step it checks the local rows, the app's files and the server's
 * replies. Other tests check that an empty name is refused with nothing saved, and that deleting
 * the warranty clears it locally, marks it deleted on the server and returns to a fresh dashboard.
 * openStored must run first in each test, since it fills the ids and local fields the helpers
 * read.
 */
package com.garsatia.warranty;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.garsatia.R;
import com.garsatia.utils.Constants;
import com.garsatia.warranty_submenu_item.WarrantySubMenuItemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/** Editing a warranty, its documents, and deleting it. */
public class WarrantyEditTest extends WarrantyTestSupport {

    /**
     * Product and document ids on the server, as returned by serverProduct.
     */
    private String[] ids;
    /**
     * Local id of the stored warranty.
     */
    private String local;

    /** A warranty stored here and on the server with one photo, opened in the edit screen. */
    private WarrantySubMenuItemActivity openStored() throws Exception {
        ids = serverProduct("TV");
        local = storeWarranty("TV", "Electronics", "31-01-2021", ids[0]);
        storeDocument(local, "IMG_1.jpg", ids[1]);
        // The photo is written to its local document path, so the screen has no need to download
        // it.
        writeFile(localFile("IMG_1.jpg"), JPEG);
        select(local, ids[0], "TV");
        // Overrides the "Electronics" that select sets; the test then expects the spinner to start
        // on Furniture, so the screen takes its category from Constants.
        Constants.CategoryName = "Furniture";
        final WarrantySubMenuItemActivity a = Robolectric.buildActivity(WarrantySubMenuItemActivity.class).setup().get();
        // Categories load asynchronously; waiting for spinner entries lets the preselection be
        // checked.
        waitFor(() -> ((Spinner) a.findViewById(R.id.spnCategory)).getCount() > 0);
        return a;
    }

    private static void click(View v) {
        v.performClick();
        // Runs the work the click queued on the main looper, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String serverDocuments() throws Exception {
        // The server's document list for the product, as raw reply text.
        return call("GetDocument", false, "productId", ids[0]);
    }

    private String documentIds() {
        // Column 6 of the document rows holds the server document id. Ids are joined with spaces,
        // giving for example "34 0" while a new document awaits upload.
        Cursor c = db.getDocument(local);
        StringBuilder ids = new StringBuilder();
        for (boolean row = c.moveToFirst(); row; row = c.moveToNext()) {
            ids.append(c.getString(6)).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void documentsAreAddedAndDeletedAndTheFieldsSaved() throws Exception {
        // Grants storage and camera permissions, so the document slots open their choices without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        final WarrantySubMenuItemActivity a = openStored();
        assertEquals("TV", ((EditText) a.findViewById(R.id.edtProductName)).getText().toString());
        assertEquals("Furniture", ((Spinner) a.findViewById(R.id.spnCategory)).getSelectedItem());

        // the only document stays
        click(a.findViewById(R.id.imgBtnDelete1));
        // Deleting the only document is refused with a toast.
        assertEquals(a.getString(R.string.atleast_one_document_is_required), ShadowToast.getTextOfLatestToast());

        // a PDF picked for the empty second slot
        click(a.findViewById(R.id.image2));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pdf));
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File pdf = writeFile(new File(a.getCacheDir(), "manual.pdf"), PDF);
        // Hands back the picked file path under "SELECTED_DOCS", as the document picker would.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(pdf.getPath()))));
        // A new document's server id stays "0" until its upload finishes, so a list ending in " 0"
        // means the upload is still pending.
        waitFor(() -> !documentIds().endsWith(" 0"));
        assertTrue(serverDocuments().contains("\"FileName\":\"manual.pdf\""));
        assertTrue(localFile("manual.pdf").exists());

        // ... and deleted again
        click(a.findViewById(R.id.imgBtnDelete2));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Only the original document id remains once the deletion has reached the server.
        waitFor(() -> documentIds().equals(ids[1]));
        assertFalse(serverDocuments().contains("manual.pdf"));
        assertFalse(localFile("manual.pdf").exists());

        // new name, bought 15 March 2020 with two months of warranty
        ((EditText) a.findViewById(R.id.edtProductName)).setText("Smart TV");
        // onDateSet takes months counted from 0, so 2 is March; the stored purchase date is
        // "15-3-2020", without zero padding.
        a.onDateSet(null, 2020, 2, 15);
        ((EditText) a.findViewById(R.id.edtDuration)).setText("2");
        ((Spinner) a.findViewById(R.id.spnWarrantyMonth)).setSelection(1);
        // Two months from 15 March gives an expiry of 14-05-2020, the day before the same date two
        // months on. Spinner position 1 is expected to be "Month".
        click(a.findViewById(R.id.btnSave));
        assertTrue(a.isFinishing());
        HashMap<String, String> p = db.getProduct(local);
        assertEquals("Smart TV", p.get("product_name"));
        assertEquals("15-3-2020", p.get("purchase_date"));
        assertEquals("14-05-2020", p.get("expiry_date"));
        assertEquals("Month", p.get("warranty_month"));
        // The category chosen on opening is kept on save.
        assertEquals("Furniture", p.get("category_name"));
        // The save reaches the server asynchronously. call throws checked exceptions and the wait
        // condition is not allowed to, so they are rethrown unchecked.
        waitFor(() -> {
            try {
                return call("GetSyncData", false).contains("\"ProductName\":\"Smart TV\"");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(call("GetSyncData", false).contains("\"WarrantyExpiryDate\":\"14-05-2020\""));
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingSaved() throws Exception {
        WarrantySubMenuItemActivity a = openStored();
        ((EditText) a.findViewById(R.id.edtProductName)).setText("");

        click(a.findViewById(R.id.btnSave));

        // Validation shows an alert, leaves the screen open and writes nothing.
        assertEquals(a.getString(R.string.product_name_validation_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(a.isFinishing());
        assertEquals("TV", db.getProduct(local).get("product_name"));
    }

    @Test
    public void deletingTheWarrantyReturnsToTheDashboard() throws Exception {
        WarrantySubMenuItemActivity a = openStored();

        click(a.findViewById(R.id.btnDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        // The deletion completes asynchronously before the dashboard is started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WarrantyActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK drops the edit and detail screens from the back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The row is gone locally, and the server's sync data marks the product as deleted.
        assertEquals(0, db.getProductByCategoryNameWarranty("all").getCount());
        assertTrue(call("GetSyncData", false).contains("\"IsDeleted\":\"True\""));
    }
}
