package com.garsatia.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsatia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 18: add a receipt. */
public class AddReceiptTest extends ReceiptsTestSupport {

    @Test
    public void addSavesTheReceiptWithItsPhotoAndTheListShowsIt() throws Exception {
        AddReceiptsActivity add = Robolectric.buildActivity(AddReceiptsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // a photo for slot 1, taken with the camera
        add.findViewById(R.id.image1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write(JPEG);
        }
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.imgBtnDelete1).getVisibility());

        add.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                ((TextView) add.findViewById(R.id.tvPurchaseDate)).getText().toString());

        // the amount is checked
        ((EditText) add.findViewById(R.id.edtProductName)).setText("Corner Shop");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(add.getString(R.string.amount_validation_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) add.findViewById(R.id.edtAmount)).setText("9.99");
        Spinner currency = add.findViewById(R.id.spnSearch);
        for (int i = 0; i < currency.getCount(); i++) {
            if (((CurrencyBean) currency.getItemAtPosition(i)).getEntity().equals("Germany")) {
                currency.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnSave).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(SearchReceiptsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());

        // the list shows it, and its sync uploads it with its photo
        SearchReceiptsActivity list = Robolectric.buildActivity(SearchReceiptsActivity.class, next).setup().get();
        ListView lv = list.findViewById(R.id.lvSearchList);
        waitFor(() -> syncDone() && lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertEquals("Corner Shop",
                ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.ProductName)).getText().toString());
        ReceiptsItemBean bean = (ReceiptsItemBean) lv.getAdapter().getItem(0);
        assertEquals("EUR", local(bean.getProdIdLocal(), "prod_currency_code"));
        assertEquals(1, documentCount(bean.getProdIdLocal()));
        waitFor(() -> !local(bean.getProdIdLocal(), "prod_id_server").equals("0"));
        org.json.JSONObject uploaded = serverProduct(local(bean.getProdIdLocal(), "prod_id_server"));
        assertEquals("9.99", uploaded.getString("Amount"));
        assertEquals(photo.getName(), uploaded.getJSONArray("Documents").getJSONObject(0).getString("FilePath"));
    }
}
