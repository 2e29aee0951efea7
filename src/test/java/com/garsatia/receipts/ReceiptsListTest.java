/*
 * Robolectric tests of SearchReceiptsActivity: the list, its search box, the transfer and delete
 * actions on each row, and the sync the list starts when the session's "syncing" flag is "false".
 * Receipts made with offlineReceipt have server id "0", and so do their documents; the sync
 * uploads them one after another and writes the server ids back into the local rows. Because the
 * list starts work in the background, the tests wait on syncDone, on server ids appearing, or on
 * the adapter count before they assert. Some tests change the server, the password or the sync
 * flag so they can check the list's failure paths.
 */
package com.garsatia.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatia.R;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.Methods;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.util.HashMap;

/** The receipts list. */
public class ReceiptsListTest extends ReceiptsTestSupport {

    @Test
    public void listShowsSearchesTransfersAndDeletes() throws Exception {
        // Both receipts are only on the server, so the list has to sync them down before showing
        // them.
        String cafe = serverReceipt("cafe Roma", "12.50", "IMG_1.jpg");
        serverReceipt("Bakery", "3", "IMG_2.jpg");

        SearchReceiptsActivity list = Robolectric.buildActivity(SearchReceiptsActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lvSearchList);
        waitFor(() -> syncDone() && lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

        ((EditText) list.findViewById(R.id.etSearchbox)).setText("CAF");
        // "CAF" matches "cafe Roma" regardless of case but not "Bakery", which leaves one row.
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // The name is shown with a capital first letter, and the amount carries its currency code
        // as a prefix.
        assertEquals("Cafe Roma", ((TextView) row.findViewById(R.id.ProductName)).getText().toString());
        assertEquals("EUR 12.50", ((TextView) row.findViewById(R.id.amount)).getText().toString());

        row.findViewById(R.id.llTransfer).performClick();
        Intent transfer = shadowOf(list).getNextStartedActivity();
        assertEquals(TransferReceiptToWarrantyActivity.class.getName(), transfer.getComponent().getClassName());
        // The row hands the transfer screen its bean under "ReceiptBean", carrying the server id
        // of the cafe receipt.
        assertEquals(cafe, ((ReceiptsItemBean) transfer.getParcelableExtra("ReceiptBean")).getProdId());

        row.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // After the confirmed delete the row leaves the list. Since none remain, the no-records
        // view must be visible.
        waitFor(() -> lv.getAdapter().getCount() == 0);
        assertEquals("True", serverProduct(cafe).getString("IsDeleted"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoRecords).getVisibility());
    }

    @Test
    public void transferWaitsForTheUploadAndAFailedDeleteKeepsTheReceipt() throws Exception {
        Methods.setSession("syncing", "true", app); // a sync is running: the list starts none
        // Server id "0" marks a receipt that has not been uploaded yet.
        localReceipt("Not uploaded", "1", "0");
        // This receipt exists on the server and locally, linked by its server id.
        String uploaded = localReceipt("Uploaded", "2", serverReceipt("Uploaded", "2", "IMG_1.jpg"));
        SearchReceiptsActivity list = Robolectric.buildActivity(SearchReceiptsActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lvSearchList);

        // Row 1 is the receipt that is not uploaded. Transferring it must be refused with an alert
        // and start no activity.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.llTransfer).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.error_convert_warranty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A wrong password in the session makes the delete request sent by the row fail.
        Methods.setSession("password", "wrong", app);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The failure is reported as a connection-timeout toast. The local row stays undeleted,
        // and both rows remain listed.
        waitFor(() -> list.getString(R.string.connection_timeout).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("False", local(uploaded, "is_deleted"));
        assertEquals(2, lv.getAdapter().getCount());
    }

    /** A receipt made offline, its papers written into .CHAMBU with the given contents. */
    private String offlineReceipt(String name, String... filesAndContents) throws Exception {
        // The product gets server id "0"; each document is inserted with doc_id_server "0", which
        // marks it as not yet uploaded.
        String id = localReceipt(name, "5", "0");
        // Arguments come in pairs of file name and contents. For example, ("DOC_1.pdf", "%PDF 1")
        // gives one document row and a 6-byte file.
        for (int i = 0; i < filesAndContents.length; i += 2) {
            HashMap<String, String> d = new HashMap<>();
            d.put("file_name", filesAndContents[i]);
            d.put("doc_prod_id", id);
            d.put("doc_id_server", "0");
            db.insertDocument(d);
            // Writes the contents to the document's .CHAMBU path; empty contents give an empty
            // file.
            try (FileOutputStream out = new FileOutputStream(CustomUtils.getFullImagePath(filesAndContents[i]))) {
                out.write(filesAndContents[i + 1].getBytes());
            }
        }
        return id;
    }

    @Test
    public void listSyncOfAReceiptWhosePaperIsEmptyGoesUpAloneAndEnds() throws Exception {
        String id = offlineReceipt("Blurred", "DOC_9.pdf", "");
        Robolectric.buildActivity(SearchReceiptsActivity.class).setup();
        // The receipt counts as uploaded once its local row holds a server id. The sync flag going
        // back to "false" shows the run ended and did not hang on the empty file.
        waitFor(() -> !local(id, "prod_id_server").equals("0") && syncDone());
        assertEquals("Blurred", serverProduct(local(id, "prod_id_server")).getString("ProductName"));
    }

    @Test
    public void listSyncMovesOnOnceAReceiptsThreePapersAreUp() throws Exception {
        // The first receipt has three documents, and the next two have one each.
        String[] ids = {offlineReceipt("Three", "DOC_1.pdf", "%PDF 1", "DOC_2.pdf", "%PDF 2", "DOC_3.pdf", "%PDF 3"),
                offlineReceipt("Next", "DOC_4.pdf", "%PDF 4"), offlineReceipt("Last", "DOC_5.pdf", "%PDF 5")};
        Robolectric.buildActivity(SearchReceiptsActivity.class).setup();
        // Every document row has to leave the not-uploaded set before the run counts as complete.
        waitFor(() -> db.getDocumentsNotUploaded().getCount() == 0 && syncDone());
        for (String id : ids) {
            JSONObject product = serverProduct(local(id, "prod_id_server"));
            assertEquals(local(id, "product_name"), product.getString("ProductName"));
            // Each server product must carry the same number of documents as its local receipt, so
            // no paper went to the wrong receipt.
            assertEquals(documentCount(id), product.getJSONArray("Documents").length());
        }
    }

    @Test
    public void listSyncSendsAReceiptWithoutPaperWithNoneOfTheOneBefore() throws Exception {
        String paper = offlineReceipt("Paper", "DOC_1.pdf", "%PDF 1");
        String bare = offlineReceipt("Bare");
        Robolectric.buildActivity(SearchReceiptsActivity.class).setup();
        // The bare receipt is created after the one with paper, so it must not pick up that
        // receipt's document.
        waitFor(() -> !local(bare, "prod_id_server").equals("0") && syncDone());
        assertEquals(1, serverProduct(local(paper, "prod_id_server")).getJSONArray("Documents").length());
        assertEquals(0, serverProduct(local(bare, "prod_id_server")).getJSONArray("Documents").length());
    }

    @Test
    public void listSyncGoesOnPastPapersMissingFromTheFolder() throws Exception {
        offlineReceipt("One gone", "DOC_1.pdf", "%PDF 1", "DOC_2.pdf", "%PDF 2", "DOC_3.pdf", "%PDF 3");
        String next = offlineReceipt("Next", "DOC_4.pdf", "%PDF 4");
        // Removes one file from the folder while its document row still waits to be uploaded.
        CustomUtils.getFullImagePath("DOC_2.pdf").delete();
        Robolectric.buildActivity(SearchReceiptsActivity.class).setup();
        waitFor(() -> !local(next, "prod_id_server").equals("0") && syncDone());
        // Only the document whose file is missing stays not uploaded; the sync still reached the
        // next receipt.
        assertEquals(1, db.getDocumentsNotUploaded().getCount());
    }

    @Test
    public void listSyncEndsWhenTheServerRefusesAReceipt() throws Exception {
        String id = offlineReceipt("Refused", "DOC_1.pdf", "%PDF 1");
        // The refusing server is stopped in finally, even when the wait fails.
        HttpServer refusing = refusingServer();
        try {
            Robolectric.buildActivity(SearchReceiptsActivity.class).setup();
            waitFor(this::syncDone);
        } finally {
            refusing.stop(0);
        }
        // A refused receipt keeps server id "0", and the sync still ends.
        assertEquals("0", local(id, "prod_id_server"));
    }

    @Test
    public void deleteConfirmedWhileTheListSyncsDeletesTheTappedReceipt() throws Exception {
        String pending = offlineReceipt("Pending", "DOC_1.pdf", "%PDF 1");
        String uploaded = localReceipt("Uploaded", "2", serverReceipt("Uploaded", "2", "IMG_1.jpg"));
        synchronized (server != null ? server : this) { // the server answers the sync after the tap
            SearchReceiptsActivity list = Robolectric.buildActivity(SearchReceiptsActivity.class).setup().get();
            ListView lv = list.findViewById(R.id.lvSearchList);
            // Row 0 is the uploaded receipt, shown before the sync has given the pending one a
            // server id.
            View row = lv.getAdapter().getView(0, null, lv);
            assertEquals("Uploaded", ((TextView) row.findViewById(R.id.ProductName)).getText().toString());
            row.findViewById(R.id.llDelete).performClick();
        }
        // The delete dialog stays open while the sync uploads the pending receipt and ends.
        waitFor(() -> !local(pending, "prod_id_server").equals("0") && syncDone());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Waits for either row to change, so deleting the wrong receipt would also end the wait
        // and then fail the checks below.
        waitFor(() -> !local(uploaded, "is_deleted").equals("False") || !local(pending, "is_deleted").equals("False"));
        assertEquals("True", local(uploaded, "is_deleted"));
        assertEquals("False", local(pending, "is_deleted"));
    }
}
