/*
 * Tests the screen that shows one warranty with its documents, built from a stored row and the
 * current product in Constants. It checks the formatted fields, and that a PDF missing on the
 * device is fetched from the server with its bytes unchanged. It also checks that a photo opens in
 * a dialog while a PDF opens in a viewer app, and that undecodable server image data leaves its
 * slot's container hidden. The last test checks that the sync tab starts the upload service and
 * leaves the syncing flag for the service to set.
 */
package com.garsatia.warranty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.garsatia.R;
import com.garsatia.utils.Methods;
import com.garsatia.utils.UploadDataServices;
import com.garsatia.warranty_submenu_itemview.WarrantySubMenuItemViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.nio.file.Files;

/** One warranty in detail with its documents. */
public class WarrantyViewTest extends WarrantyTestSupport {

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(WarrantySubMenuItemViewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fieldsAndDocumentsAreShownAndAMissingFileIsFetched() throws Exception {
        // The PDF exists only on the server, while the photo also gets a local file below, so only
        // the PDF needs downloading.
        String[] ids = serverProduct("TV");
        String pdfId = call("AddDocument", true, "ProductId", ids[0], "FileName", "manual", "IsPdf", "1",
                "Type", "Invoice", "Updated", "01-02-2020 10:00:00", "ImageData", base64(PDF));
        String local = storeWarranty("TV", "Electronics", "31-01-2021", ids[0]);
        storeDocument(local, "IMG_1.jpg", ids[1]);
        storeDocument(local, "manual.pdf", pdfId);
        writeFile(localFile("IMG_1.jpg"), JPEG);
        select(local, ids[0], "TV");

        final WarrantySubMenuItemViewActivity a = Robolectric.buildActivity(WarrantySubMenuItemViewActivity.class).setup().get();

        assertEquals("TV", text(a, R.id.tvProductNameValue));
        assertEquals("Electronics", text(a, R.id.tvCategoryValue));
        assertEquals("Acme", text(a, R.id.tvProductBrandValue));
        assertEquals("Mega Mart", text(a, R.id.tvRetailerValue));
        // The stored "01-02-2020" is shown as "01 Feb 2020", duration and unit combine into "1
        // Year", and the contract line is built from the retailer.
        assertEquals("01 Feb 2020", text(a, R.id.tvPurchaseDateValue));
        assertEquals("1 Year", text(a, R.id.tvWarrantyPeriodValue));
        assertEquals("31-01-2021", text(a, R.id.tvExpireDateValue));
        assertEquals("Please contact Mega Mart for the warranty.", text(a, R.id.tvWarrantyContractValue));

        // the PDF is not on the device: it comes from the server
        waitFor(() -> a.findViewById(R.id.progressBarImg2).getVisibility() == View.GONE
                && a.findViewById(R.id.llImage2).getVisibility() == View.VISIBLE && localFile("manual.pdf").exists());
        // The downloaded file must hold exactly the bytes that were uploaded.
        assertArrayEquals(PDF, Files.readAllBytes(localFile("manual.pdf").toPath()));

        a.findViewById(R.id.image1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A photo opens in a dialog fragment on the same screen.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("ImagesDialogFragment"));

        a.findViewById(R.id.image2).performClick();
        // A PDF is handed to another app through ACTION_VIEW with its local file URI and the PDF
        // MIME type.
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals(Uri.fromFile(localFile("manual.pdf")), viewer.getData());
    }

    @Test
    public void anImageThatDoesNotDecodeLeavesItsSlotEmpty() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: such bytes give no bitmap
        // Uploads bytes that are not an image as the product's photo; fields 1 and 2 of the
        // dash-split reply are the product and document ids.
        String[] ids = call("AddProduct", true, "ProductName", "TV", "CategoryName", "Electronics",
                "Updated", "01-02-2020 10:00:00", "FileName", "Bill", "IsPdf", "0", "Type", "W",
                "Image50x50", base64("<html>Bad gateway</html>".getBytes("US-ASCII"))).split("-");
        String local = storeWarranty("TV", "Electronics", "31-01-2021", ids[1]);
        // Bill.jpg has no local file, so the screen downloads it.
        storeDocument(local, "Bill.jpg", ids[2]);
        select(local, ids[1], "TV");

        final WarrantySubMenuItemViewActivity a = Robolectric.buildActivity(WarrantySubMenuItemViewActivity.class).setup().get();

        // the downloaded bytes have reached the slot's image view
        waitFor(() -> ((ImageView) a.findViewById(R.id.image1)).getDrawable() != null);
        // The slot's container is expected to stay INVISIBLE when the bytes do not decode.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.llImage1).getVisibility());
    }

    @Test
    public void theSyncTabLeavesTheStartToTheService() throws Exception {
        Methods.setSession("syncing", "false", RuntimeEnvironment.getApplication());
        // A warranty kept only on the device becomes the current product.
        select(storeWarranty("TV", "Electronics", "31-01-2021", "0"), "0", "TV");
        final WarrantySubMenuItemViewActivity a = Robolectric.buildActivity(WarrantySubMenuItemViewActivity.class).setup().get();

        ((AHBottomNavigation) a.findViewById(R.id.bottomNavigation)).setCurrentItem(4);

        // Bottom navigation item 4 starts the upload service with ACTION_UPLOAD.
        assertEquals(UploadDataServices.ACTION_UPLOAD, shadowOf(a).getNextStartedService().getAction());
        // the service syncs only while the flag reads "false"
        assertEquals("false", Methods.getValue("syncing", a));
        // The test expects the progress bar to hide without running the service itself.
        waitFor(() -> a.findViewById(R.id.SyncProgressBar).getVisibility() == View.GONE);
    }
}
