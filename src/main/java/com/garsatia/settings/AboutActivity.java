/*
 * Shows a mostly static About screen. It inflates the layout, applies the title font to the
 * toolbar title and to seven text views, fills three of those views from HTML string resources,
 * and closes when the toolbar back icon is tapped. The seven About views are found by hand in
 * initView, while the toolbar title and back icon come from ButterKnife. Both need setContentView
 * to have run first. attachBaseContext wraps the base context with Calligraphy so that its font
 * handling applies to views inflated by this activity.
 */
package com.garsatia.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;
import com.garsatia.utils.CustomUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    /**
     * These seven views are filled by initView and are used only during onCreate.
     */
    private TextView mTvAboutTitle,mTvAboutTitle1,mTvAboutTitle2,mTvAboutTitle3,mTvAboutTitle4,mTvAboutTitle5,mTvAboutTitle6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initView and ButterKnife.bind only look up views, so their order relative to each other
        // does not matter. Both must come after setContentView, though, or the lookups fail.
        initView();
        ButterKnife.bind(this);
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        btnToolbarBack.setOnClickListener(this);
        // Html.fromHtml turns markup in each resource into styled text. The mapping is resource 4
        // to view 5, resource 3 to view 4, and resource 5 to view 6. Views 0 to 3 keep whatever
        // text the layout gives them.
        String aboutText4 = getResources().getString(R.string.AboutText4);
        mTvAboutTitle5.setText(Html.fromHtml(aboutText4));
        String aboutText3 = getResources().getString(R.string.AboutText3);
        mTvAboutTitle4.setText(Html.fromHtml(aboutText3));
        String aboutText5 = getResources().getString(R.string.AboutText5);
        mTvAboutTitle6.setText(Html.fromHtml(aboutText5));
    }

    private void initView() {
        mTvAboutTitle = (TextView) findViewById(R.id.tvAboutTitle);
        mTvAboutTitle1 = (TextView) findViewById(R.id.tvAboutTitle1);
        mTvAboutTitle2 = (TextView) findViewById(R.id.tvAboutTitle2);
        mTvAboutTitle3 = (TextView) findViewById(R.id.tvAboutTitle3);
        mTvAboutTitle4 = (TextView) findViewById(R.id.tvAboutTitle4);
        mTvAboutTitle5 = (TextView) findViewById(R.id.tvAboutTitle5);
        mTvAboutTitle6 = (TextView) findViewById(R.id.tvAboutTitle6);
        // Every About view gets the same title typeface from CustomUtils, fetched again for each
        // call.
        mTvAboutTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        mTvAboutTitle1.setTypeface(CustomUtils.getFontTypeForTitle(this));
        mTvAboutTitle2.setTypeface(CustomUtils.getFontTypeForTitle(this));
        mTvAboutTitle3.setTypeface(CustomUtils.getFontTypeForTitle(this));
        mTvAboutTitle4.setTypeface(CustomUtils.getFontTypeForTitle(this));
        mTvAboutTitle5.setTypeface(CustomUtils.getFontTypeForTitle(this));
        mTvAboutTitle6.setTypeface(CustomUtils.getFontTypeForTitle(this));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping happens here, before onCreate, so Calligraphy is in place by the time
        // setContentView inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // Every click that reaches this listener is treated as back, because btnToolbarBack is the
        // only view it is registered on.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
