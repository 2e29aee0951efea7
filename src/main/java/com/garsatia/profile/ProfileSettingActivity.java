/*
 * Profile settings screen with a toolbar and one edit row. The back button acts like the system
 * back key, and the row opens ProfileEditActivity. After binding, the title font is set on the
 * toolbar and the body font on the row label.
 */
package com.garsatia.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;
import com.garsatia.utils.CustomUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Profile screen opened from the settings' profile row: leads to ProfileEditActivity.
 */
public class ProfileSettingActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    @BindView(R.id.llEditProfile)
    LinearLayout llEditProfile;
    @BindView(R.id.tvEditProfileTitle)
    TextView tvEditProfileTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);
        // bind must follow setContentView, since the bound fields are null until this call and the
        // next lines use them.
        ButterKnife.bind(this);
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        tvEditProfileTitle.setTypeface(CustomUtils.getFontTypeForAll(this));

        btnToolbarBack.setOnClickListener(this);
        llEditProfile.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; only the two views given this listener reach here, so
        // no default branch is needed.
        switch (v.getId()) {
            case R.id.btnToolbarBack:
                onBackPressed();
                break;
            case R.id.llEditProfile:
                startActivity(new Intent(ProfileSettingActivity.this, ProfileEditActivity.class));
                break;
        }
    }
}
