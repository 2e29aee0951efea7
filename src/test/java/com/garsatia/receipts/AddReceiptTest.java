/*
 * Drives adding a receipt: a camera photo for slot 1, a details page dated today, the amount
 * check, a currency chosen by its entity, and a save that opens the receipts list. The list's sync
 * is then awaited, and both the stored row and the copy on the server are checked. The other tests
 * cover permissions that are denied and then granted, and a camera result with no file written.
 * Helpers such as takePhoto, syncDone, local, documentCount and serverProduct are inherited.
 */
package com.garsatia.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsatia.R;
import com.garsatia.utils.CustomUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Add a receipt. */
public class AddReceiptTest extends ReceiptsTestSupport {

    @Test
    public void addSavesTheReceiptWithItsPhotoAndTheListShowsIt() throws Exception {
        AddReceiptsActivity add = Robolectric.buildActivity(AddReceiptsActivity.class).setup().get();
        // Runs the tasks posted during setup before the first click.
        shadowOf(Looper.getMainLooper()).idle();

        // a photo for slot 1, taken with the camera
        add.findViewById(R.id.image1).performClick();
        // The returned file's name is later matched against the FilePath of the uploaded document.
        File photo = takePhoto(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.imgBtnDelete1).getVisibility());

        // Next moves to the details page, whose purchase date defaults to today in dd-MM-yyyy
        // form.
        add.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                ((TextView) add.findViewById(R.id.tvPurchaseDate)).getText().toString());

        // the amount is checked
        ((EditText) add.findViewById(R.id.edtProductName)).setText("Corner Shop");
        // Saving without an amount shows the amount message and does not leave the page.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(add.getString(R.string.amount_validation_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) add.findViewById(R.id.edtAmount)).setText("9.99");
        Spinner currency = add.findViewById(R.id.spnSearch);
        // Selects the currency whose entity is Germany (the last one if several match); the stored
        // receipt must then hold EUR.
        for (int i = 0; i < currency.getCount(); i++) {
            if (((CurrencyBean) currency.getItemAtPosition(i)).getEntity().equals("Germany")) {
                currency.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnSave).performClick();
        // A valid save starts the receipts list and finishes the add screen.
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SearchReceiptsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());

        // the list shows it, and its sync uploads it with its photo
        SearchReceiptsActivity list = Robolectric.buildActivity(SearchReceiptsActivity.class, next).setup().get();
        ListView lv = list.findViewById(R.id.lvSearchList);
        // Waits until the list's sync is done and the list shows exactly one row.
        waitFor(() -> syncDone() && lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("Corner Shop",
                ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.ProductName)).getText().toString());
        ReceiptsItemBean bean = (ReceiptsItemBean) lv.getAdapter().getItem(0);
        assertEquals("EUR", local(bean.getProdIdLocal(), "prod_currency_code"));
        assertEquals(1, documentCount(bean.getProdIdLocal()));
        // The local row's server id stays "0" until the upload has assigned one, so this wait ends
        // after the upload.
        waitFor(() -> !local(bean.getProdIdLocal(), "prod_id_server").equals("0"));
        org.json.JSONObject uploaded = serverProduct(local(bean.getProdIdLocal(), "prod_id_server"));
        assertEquals("9.99", uploaded.getString("Amount"));
        assertEquals(photo.getName(), uploaded.getJSONArray("Documents").getJSONObject(0).getString("FilePath"));
    }

    /**
     * With all three permissions denied, Next without a photo asks for at least one image. Tapping
     * slot 1 then requests the permissions with request code 1. After they are granted and the
     * result is fed in, a photo can be taken, and it lands in the folder that
     * CustomUtils.getFullImagePath uses.
     */
    @Test
    public void photosAreRequiredAndAGrantedPermissionOpensThePhotoSourcesOfThePhotoPage() throws Exception {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        shadowOf(app).denyPermissions(permissions);
        AddReceiptsActivity add = Robolectric.buildActivity(AddReceiptsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnNext).performClick();
        assertEquals(add.getString(R.string.atleast_one_image_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        add.findViewById(R.id.image1).performClick();
        assertEquals(1, shadowOf(add).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(permissions);
        add.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // the photo goes where the list's upload and the receipt screen look for it
        assertEquals(CustomUtils.getFullImagePath("x").getParentFile(), takePhoto(add).getParentFile());
        assertEquals(View.VISIBLE, add.findViewById(R.id.imgBtnDelete1).getVisibility());
    }

    /**
     * The camera returns OK with no data, and the test writes no file. The screen shows
     * something_went_wrong and leaves slot 1 empty, so Next still asks for a photo.
     */
    @Test
    public void aPhotoTheCameraDidNotWriteLeavesTheSlotEmpty() throws Exception {
        AddReceiptsActivity add = Robolectric.buildActivity(AddReceiptsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.image1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEquals(add.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.btnNext).performClick();
        assertEquals(add.getString(R.string.atleast_one_image_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
