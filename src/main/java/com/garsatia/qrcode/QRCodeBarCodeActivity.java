/*
 * Home screen reached after login or the introduction. It reloads the stored e-mail into
 * Constants.Email, and its two rows open the warranty dashboard or the receipts search.
 */
package com.garsatia.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garsatia.R;
import com.garsatia.receipts.SearchReceiptsActivity;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.Methods;
import com.garsatia.warranty.WarrantyActivity;

/**
 * Home screen after login: the ways to the warranty dashboard and to the receipts list.
 */
public class QRCodeBarCodeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_barcode);
        // A launch with a stored session comes here without the login screen.
        Constants.Email = Methods.getValue("email", this);
        ((TextView) findViewById(R.id.tvHomeTitle)).setTypeface(CustomUtils.getFontTypeForTitle(this));
        // Both rows share this activity as their listener, and onClick tells them apart by id.
        findViewById(R.id.llWarranty).setOnClickListener(this);
        findViewById(R.id.llReceipts).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The screens open without extra flags, so home stays on the back stack and pressing back
        // in them returns here.
        switch (view.getId()) {
            case R.id.llWarranty:
                startActivity(new Intent(this, WarrantyActivity.class));
                break;
            case R.id.llReceipts:
                startActivity(new Intent(this, SearchReceiptsActivity.class));
                break;
        }
    }
}
