package com.garsatia.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.garsatia.R;
import com.garsatia.qrcode.QRCodeBarCodeActivity;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.Methods;

/**
 * Introduction to the app. From sign-up or login ("FROM" = "Splash") it goes on to home; from
 * settings it returns there. Once seen, the user no longer counts as first-time.
 */
public class IntroductionActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        ((TextView) findViewById(R.id.tvIntroTitle)).setTypeface(CustomUtils.getFontTypeForTitle(this));
        findViewById(R.id.btnGotIt).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Methods.setFirstTime(this);
        if ("Splash".equals(getIntent().getStringExtra("FROM"))) {
            Intent intent = new Intent(getApplicationContext(), QRCodeBarCodeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
