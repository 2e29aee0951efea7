/*
 * Screen that loads a single page into a WebView from the address passed in the "URL" intent
 * extra. Its toolbar back button acts like the system back key. Views are bound after
 * setContentView, and the base context is wrapped so that Calligraphy fonts apply.
 */
package com.garsatia.app_webview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;
import com.garsatia.utils.CustomUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the web page whose address comes in the "URL" extra (contact us, privacy policy).
 */
public class InAppWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_web_view);
        // Binding must follow setContentView; the annotated fields stay null until this call, and
        // the next lines use them.
        ButterKnife.bind(this);
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        btnToolbarBack.setOnClickListener(this);

        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any click leaves the screen.
        onBackPressed();
    }
}
