/*
 * Robolectric tests of the receipt view screen, ReceiptsItemViewActivity. Each test sets up a
 * receipt with the ReceiptsTestSupport helpers, which place it on the test server, in the local
 * database and as files in .CHAMBU. It then drives the screen's buttons, pager and activity
 * results. Most tests open the screen through open(); the rest build it themselves so they can
 * control when the server answers or can recreate the activity. Background downloads, saves and
 * deletes are awaited with waitFor, which polls file lengths, database columns or the sync flag.
 * The class runs with ShadowPdfProcessor, so PDF pages render as bitmaps sized from the document's
 * MediaBox.
 */
package com.garsatia.receipts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.garsatia.R;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.TouchImageView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/** View a receipt. */
@Config(shadows = ShadowPdfProcessor.class)
public class ReceiptViewTest extends ReceiptsTestSupport {

    /**
     * Builds the screen the way the list does, with the bean under the "BEAN" extra, and runs it
     * through create, start and resume.
     */
    private ReceiptsItemViewActivity open(ReceiptsItemBean bean) {
        Intent intent = new Intent(app, ReceiptsItemViewActivity.class).putExtra("BEAN", bean);
        ReceiptsItemViewActivity view = Robolectric.buildActivity(ReceiptsItemViewActivity.class, intent).setup().get();
        // Drains the main looper so work the screen posts during setup has run before the caller
        // reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void pagesShareAndSaveThePdfToAChosenFolder() throws Exception {
        ReceiptsItemViewActivity view = open(storeReceipt("Corner Shop", "9.99", "IMG_7.jpg", "bill.pdf"));
        ViewPager pager = view.findViewById(R.id.mPager);
        // Two pages, because the receipt has one photo and one PDF whose page tree holds a single
        // page (Count 1).
        assertEquals(2, pager.getAdapter().getCount());
        TouchImageView pdfPage = (TouchImageView) pager.getChildAt(1).findViewById(R.id.image);
        // The support PDF declares MediaBox [0 0 72 72], and the shadow reports 72 as the page
        // width, so a width of 72 shows the page bitmap is sized from the page.
        assertEquals(72, ((BitmapDrawable) pdfPage.getDrawable()).getBitmap().getWidth());

        view.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser, so the send intent comes back wrapped inside
        // EXTRA_INTENT.
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The pager is still on page 0, the photo, so the shared stream is the photo file.
        assertEquals("IMG_7.jpg", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // Moving to page 1 makes the download button act on the PDF rather than the photo.
        pager.setCurrentItem(1);
        view.findViewById(R.id.btnDownload).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(view).getNextStartedActivityForResult();
        // The folder picker runs as a real activity, so its confirm button produces the same
        // result intent a user's choice would.
        DirectoryChooserActivity chooser =
                Robolectric.buildActivity(DirectoryChooserActivity.class, choose.intent).setup().get();
        chooser.findViewById(R.id.btnConfirm).performClick();
        String dir = shadowOf(chooser).getResultIntent().getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR);
        // The result is fed back with the intent the screen started, so its request code matches
        // what the screen expects.
        shadowOf(view).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        File saved = new File(dir, "bill.pdf");
        // The copy is written in the background, so the test polls until the file reaches the full
        // PDF length and then compares the bytes.
        waitFor(() -> saved.length() == PDF.length);
        assertArrayEquals(PDF, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void editTransferAndDelete() throws Exception {
        ReceiptsItemBean bean = storeReceipt("Corner Shop", "9.99", "IMG_7.jpg");
        ReceiptsItemViewActivity view = open(bean);

        view.findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(view).getNextStartedActivity();
        // Edit must open the receipt form for the same server product that is being viewed.
        assertEquals(ReceiptsItemActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(bean.getProdId(), ((ReceiptsItemBean) edit.getParcelableExtra("BEAN")).getProdId());

        view.findViewById(R.id.btnTransfer).performClick();
        Intent transfer = shadowOf(view).getNextStartedActivityForResult().intent;
        // Transfer is started for a result and tagged with its source, so the warranty form knows
        // it came from this view.
        assertEquals(TransferReceiptToWarrantyActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("RECEIPTVIEW", transfer.getStringExtra("INTENT_FROM"));

        view.findViewById(R.id.btnDelete).performClick();
        // Delete asks for confirmation first, and nothing is deleted until OK is pressed in that
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The local flag is awaited first; the server's IsDeleted and the jump back to the list
        // are then expected to be in place as well.
        waitFor(() -> local(bean.getProdIdLocal(), "is_deleted").equals("True"));
        assertEquals("True", serverProduct(bean.getProdId()).getString("IsDeleted"));
        assertEquals(SearchReceiptsActivity.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoAndAPdfOnlyOnTheServerBothArriveWhenOpenedFromTheList() throws Exception {
        // The receipt exists only on the server, so the list's sync must bring it into the local
        // database before it can be shown.
        serverReceipt("Corner Shop", "9.99", "IMG_7.jpg", "bill.pdf");
        SearchReceiptsActivity list = Robolectric.buildActivity(SearchReceiptsActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.lvSearchList);
        waitFor(() -> syncDone() && lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // Sets the shared static to a value other than the tapped row's id, so the screen has to
        // work from the row it was given.
        Constants.Product_id_local = "0"; // left by an earlier screen
        // Tapping the row makes the list start the view, whose intent is then taken and built by
        // hand.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ReceiptsItemViewActivity view;
        synchronized (server) { // as in waitFor, the server answers only after the screen has started
            // Building inside the lock keeps the downloads the screen starts from being answered
            // before setup has returned.
            view = Robolectric.buildActivity(ReceiptsItemViewActivity.class, intent).setup().get();
        }
        ViewPager pager = view.findViewById(R.id.mPager);
        File photo = CustomUtils.getFullImagePath("IMG_7.jpg");
        File pdf = CustomUtils.getFullImagePath("bill.pdf");
        // Both files have to be downloaded. The photo only needs to be non-empty, while the PDF
        // must match the source byte for byte in length.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && photo.length() > 0 && pdf.length() == PDF.length);
    }

    @Test
    public void turningThePhoneOnTheSecondOrThirdPageKeepsThatPage() throws Exception {
        Intent intent = new Intent(app, ReceiptsItemViewActivity.class)
                .putExtra("BEAN", storeReceipt("Corner Shop", "9.99", "IMG_7.jpg", "IMG_8.jpg", "bill.pdf"));
        ActivityController<ReceiptsItemViewActivity> controller =
                Robolectric.buildActivity(ReceiptsItemViewActivity.class, intent).setup();
        // Page 1 is the second photo and page 2 is the PDF.
        for (int page = 1; page <= 2; page++) { // a photo, then a PDF
            ((ViewPager) controller.get().findViewById(R.id.mPager)).setCurrentItem(page);
            // Recreate destroys the activity and builds a new one from its saved state, as a
            // rotation does; controller.get() then returns the new instance.
            controller.recreate();
            // Lets the new pager apply the restored page before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, ((ViewPager) controller.get().findViewById(R.id.mPager)).getCurrentItem());
        }
    }

    @Test
    public void aPhotoOnTheServerThatIsNoImageLeavesItsSlotEmpty() throws Exception {
        ReceiptsItemBean bean = storeReceipt("Corner Shop", "9.99", "IMG_7.jpg", "bill.pdf");
        // Adds a server document under the photo's file name whose bytes are the text "Not found",
        // not image data.
        call("AddDocument", true, "ImageData", Base64.getEncoder().encodeToString("Not found".getBytes()),
                "FileName", "IMG_7", "ProductId", bean.getProdId(), "IsPdf", "0", "Updated", UPDATED);
        File photo = CustomUtils.getFullImagePath("IMG_7.jpg");
        // With the local copy gone, opening the screen makes it download the photo from the
        // server.
        photo.delete();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: bytes that are no image give no bitmap
        ViewPager pager = open(bean).findViewById(R.id.mPager);
        waitFor(() -> pager.getAdapter() != null); // the document list is in, the photo's download has begun
        // Waits until no thread is still running a loopj AsyncHttpRequest, that is, until every
        // download has finished.
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")));
        // Runs the callbacks those downloads posted to the main thread, so the pager reflects
        // their outcome.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the PDF page is left, because the undecodable photo was dropped from the pager.
        assertEquals(1, pager.getAdapter().getCount());
        // No photo file is written from bytes that could not be decoded.
        assertFalse(photo.exists());
    }

    @Test
    public void shareAndSaveBeforeAnyDocumentIsThereSayItIsStillLoading() throws Exception {
        // The local row has server id "0" and no documents, so the screen has nothing to share or
        // save.
        String localId = localReceipt("Corner Shop", "9.99", "0");
        ReceiptsItemViewActivity view = open(bean("Corner Shop", "9.99", "0", localId));
        view.findViewById(R.id.btnShare).performClick();
        assertEquals(view.getString(R.string.image_is_still_loading), ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the next assertion can only pass on a toast shown by the
        // download path.
        ShadowToast.reset();
        view.findViewById(R.id.btnDownload).performClick();
        Intent choose = shadowOf(view).getNextStartedActivityForResult().intent;
        // Skips the folder picker and returns a chosen folder directly, so the save path runs with
        // no document to save.
        shadowOf(view).receiveResult(choose, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, app.getCacheDir().getPath()));
        assertEquals(view.getString(R.string.image_is_still_loading), ShadowToast.getTextOfLatestToast());
    }
}
