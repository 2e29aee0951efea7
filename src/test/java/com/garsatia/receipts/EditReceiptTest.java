package com.garsatia.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.garsatia.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Job 20: edit a receipt and its documents. */
public class EditReceiptTest extends ReceiptsTestSupport {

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
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        try (OutputStream out = new FileOutputStream(
                new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
            out.write(JPEG);
        }
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> documentCount(bean.getProdIdLocal()) == 2 && syncDone());
        assertEquals(2, serverProduct(bean.getProdId()).getJSONArray("Documents").length());

        // delete the first document
        edit.findViewById(R.id.imgBtnDelete1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> documentCount(bean.getProdIdLocal()) == 1);
        assertEquals(1, serverProduct(bean.getProdId()).getJSONArray("Documents").length());

        ((EditText) edit.findViewById(R.id.edtRetailerName)).setText("Corner Shop Ltd");
        ((EditText) edit.findViewById(R.id.edtAmount)).setText("12.00");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Corner Shop Ltd", local(bean.getProdIdLocal(), "product_name"));
        assertEquals("12.00", local(bean.getProdIdLocal(), "prod_amount"));
        assertTrue(edit.isFinishing());
        waitFor(this::syncDone);
        JSONObject onServer = serverProduct(bean.getProdId());
        assertEquals("Corner Shop Ltd", onServer.getString("ProductName"));
        assertEquals("12.00", onServer.getString("Amount"));
    }
}
