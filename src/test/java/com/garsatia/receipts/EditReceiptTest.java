/*
 * Drives editing a stored receipt: adding a photo to a free slot, deleting a document after
 * confirming, and saving changed details. It also covers two edge cases: an empty first slot
 * beside a filled second one, and a PDF document opened in a viewer. Each change is checked in the
 * local store and then on the server, after waiting for it to arrive. Tests that open the editor
 * directly set Constants.ProductID and Product_id_local themselves before building it.
 */
package com.garsatia.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garsatia.R;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Edit a receipt and its documents. */
public class EditReceiptTest extends ReceiptsTestSupport {

    /**
     * Reaches the editor through the view screen's Edit button, so the editor gets the intent the
     * view screen builds.
     */
    @Test
    public void editAddsAndDeletesADocumentAndSavesTheDetails() throws Exception {
        ReceiptsItemBean bean = storeReceipt("Corner Shop", "9.99", "IMG_7.jpg");
        Intent open = new Intent(app, ReceiptsItemViewActivity.class).putExtra("BEAN", bean);
        ReceiptsItemViewActivity view = Robolectric.buildActivity(ReceiptsItemViewActivity.class, open).setup().get();
        view.findViewById(R.id.btnEdit).performClick();
        ReceiptsItemActivity edit = Robolectric.buildActivity(ReceiptsItemActivity.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // add a photo in slot 2: stored and uploaded at once
        edit.findViewById(R.id.image2).performClick();
        takePhoto(edit);
        // The new photo must show up both locally and on the server as a second document.
        waitFor(() -> documentCount(bean.getProdIdLocal()) == 2 && syncDone());
        assertEquals(2, serverProduct(bean.getProdId()).getJSONArray("Documents").length());

        // delete the first document
        edit.findViewById(R.id.imgBtnDelete1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The document is deleted only after the confirmation's positive button is pressed; the
        // wait checks the local count and then the server's count.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> documentCount(bean.getProdIdLocal()) == 1);
        assertEquals(1, serverProduct(bean.getProdId()).getJSONArray("Documents").length());

        ((EditText) edit.findViewById(R.id.edtRetailerName)).setText("Corner Shop Ltd");
        ((EditText) edit.findViewById(R.id.edtAmount)).setText("12.00");
        // Saving writes the new name and amount locally at once, checked here without waiting, and
        // finishes the editor. The server copy is checked only after sync.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Corner Shop Ltd", local(bean.getProdIdLocal(), "product_name"));
        assertEquals("12.00", local(bean.getProdIdLocal(), "prod_amount"));
        assertTrue(edit.isFinishing());
        waitFor(this::syncDone);
        JSONObject onServer = serverProduct(bean.getProdId());
        assertEquals("Corner Shop Ltd", onServer.getString("ProductName"));
        assertEquals("12.00", onServer.getString("Amount"));
    }

    /**
     * The receipt is made on the server, its only document is deleted there, and a local receipt
     * is built with the same server id. A photo in slot 2 becomes the one document. Tapping the
     * empty slot 1 opens the photo sources again. Deleting the only document is refused with a
     * toast, and the server keeps it.
     */
    @Test
    public void aPhotoInSlot2LeavesSlot1EmptyAndTheOnlyDocumentCannotBeDeleted() throws Exception {
        String serverId = serverReceipt("No papers", "5", "IMG_1.jpg");
        call("DeleteDocument", true, "document_id", serverProduct(serverId).getJSONArray("Documents").getJSONObject(0).getString("Id"));
        ReceiptsItemBean bean = bean("No papers", "5", serverId, localReceipt("No papers", "5", serverId));
        Constants.ProductID = serverId; // as the receipt screen leaves them
        Constants.Product_id_local = bean.getProdIdLocal();
        ReceiptsItemActivity edit = Robolectric.buildActivity(ReceiptsItemActivity.class,
                new Intent(app, ReceiptsItemActivity.class).putExtra("BEAN", bean)).setup().get();

        edit.findViewById(R.id.image2).performClick();
        takePhoto(edit);
        waitFor(() -> documentCount(bean.getProdIdLocal()) == 1 && syncDone());
        edit.findViewById(R.id.image1).performClick(); // an empty slot: the photo sources open again
        Dialog sources = ShadowDialog.getLatestDialog();
        assertTrue(sources.isShowing() && sources.findViewById(R.id.camera) != null);

        edit.findViewById(R.id.imgBtnDelete2).performClick();
        assertEquals(edit.getString(R.string.atleast_one_document_is_required), ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverProduct(serverId).getJSONArray("Documents").length());
    }

    @Test
    public void aPdfFoundOnThePhoneWhileLoadingFromTheServerOpensInAViewer() throws Exception {
        ReceiptsItemBean bean = storeReceipt("Corner Shop", "9.99", "IMG_7.jpg", "bill.pdf");
        // Deleting the image file leaves the editor to take its slots from the server's list. The
        // wait below ends once the file exists again.
        CustomUtils.getFullImagePath("IMG_7.jpg").delete(); // so the slots come from the server's list
        Constants.ProductID = bean.getProdId();
        Constants.Product_id_local = bean.getProdIdLocal();
        ReceiptsItemActivity edit = Robolectric.buildActivity(ReceiptsItemActivity.class,
                new Intent(app, ReceiptsItemActivity.class).putExtra("BEAN", bean)).setup().get();
        waitFor(() -> CustomUtils.getFullImagePath("IMG_7.jpg").exists());

        // Slot 2 holds the PDF, so tapping it starts a view intent typed application/pdf whose
        // data ends in bill.pdf.
        edit.findViewById(R.id.image2).performClick();
        Intent viewer = shadowOf(edit).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals("bill.pdf", viewer.getData().getLastPathSegment());
    }
}
