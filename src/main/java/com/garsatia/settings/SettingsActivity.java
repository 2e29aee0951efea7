/*
 * Runs the settings screen. onCreate inflates the layout, binds the annotated view fields through
 * ButterKnife, applies typefaces, registers this activity as the listener for every tappable row
 * and for the notification switch, and restores the switch from a stored "True"/"False" string.
 * onClick sends each row to another screen, to the share helper or to the logout dialog.
 * onCheckedChanged writes the switch state back under Constants.NOTIFICATION. attachBaseContext
 * wraps the context with Calligraphy before any view is created.
 */
package com.garsatia.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garsatia.R;
import com.garsatia.app_webview.InAppWebViewActivity;
import com.garsatia.introduction.IntroductionActivity;
import com.garsatia.login.LoginActivity;
import com.garsatia.profile.ProfileSettingActivity;
import com.garsatia.utils.Constants;
import com.garsatia.utils.CustomUtils;
import com.garsatia.utils.Methods;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Body typeface, fetched once in onCreate and applied to every row title; the toolbar title
     * gets its own title typeface instead.
     */
    private Typeface FontType;

    /**
     * The bound fields are package-visible because ButterKnife assigns them from a binding class
     * in the same package; making them private would break binding.
     */
    @BindView(R.id.btnToolbarBack)
    ImageView btnToolbarBack;
    @BindView(R.id.tvToolbarTitle)
    TextView tvToolbarTitle;
    @BindView(R.id.tvProfileTitle)
    TextView tvProfileTitle;
    @BindView(R.id.tvNotificationTitle)
    TextView tvNotificationTitle;
    @BindView(R.id.tvLanguageTitle)
    TextView tvLanguageTitle;
    @BindView(R.id.tvAboutTitle)
    TextView tvAboutTitle;
    @BindView(R.id.tvContactUsTitle)
    TextView tvContactUsTitle;
    @BindView(R.id.tvPrivacyPolicyTermsTitle)
    TextView tvPrivacyPolicyTermsTitle;
    @BindView(R.id.tvHelpTitle)
    TextView tvHelpTitle;
    @BindView(R.id.tvLogoutTitle)
    TextView tvLogoutTitle;
    @BindView(R.id.llLogout)
    LinearLayout llLogout;
    @BindView(R.id.SwitchNotification)
    Switch SwitchNotification;
    @BindView(R.id.llProfile)
    LinearLayout llProfile;
    @BindView(R.id.llNotification)
    LinearLayout llNotification;
    @BindView(R.id.llLanguage)
    LinearLayout llLanguage;
    @BindView(R.id.llAbout)
    LinearLayout llAbout;
    @BindView(R.id.llContactUs)
    LinearLayout llContactUs;
    @BindView(R.id.llPrivacy)
    LinearLayout llPrivacy;
    @BindView(R.id.llHelp)
    LinearLayout llHelp;
    @BindView(R.id.llQRcode)
    LinearLayout llQRcode;
    @BindView(R.id.tvQRcodeTitle)
    TextView tvQRcodeTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView, since binding looks the views up in the inflated layout;
        // every use of a bound field below depends on it.
        ButterKnife.bind(this);
        FontType = CustomUtils.getFontTypeForAll(this);
        tvToolbarTitle.setTypeface(CustomUtils.getFontTypeForTitle(this));
        tvProfileTitle.setTypeface(FontType);
        tvLanguageTitle.setTypeface(FontType);
        tvAboutTitle.setTypeface(FontType);
        tvNotificationTitle.setTypeface(FontType);
        tvContactUsTitle.setTypeface(FontType);
        tvPrivacyPolicyTermsTitle.setTypeface(FontType);
        tvHelpTitle.setTypeface(FontType);
        tvLogoutTitle.setTypeface(FontType);
        tvQRcodeTitle.setTypeface(FontType);

        btnToolbarBack.setOnClickListener(this);
        llProfile.setOnClickListener(this);
        llLanguage.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llContactUs.setOnClickListener(this);
        llPrivacy.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llLogout.setOnClickListener(this);
        llQRcode.setOnClickListener(this);
        // The listener is attached before the stored state is restored, so the setChecked(true)
        // below fires onCheckedChanged and rewrites "True" to the same key, which is harmless.
        SwitchNotification.setOnCheckedChangeListener(this);

        // Exact, case-sensitive match: only the string "True" checks the switch; "False", "true"
        // or any other value leaves the switch as the layout declared it.
        if (Methods.getValue(Constants.NOTIFICATION, SettingsActivity.this).equals("True")) {
            SwitchNotification.setChecked(true);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with Calligraphy so the views this activity inflates pick up
        // its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. llNotification is never given this listener, so the
        // notification row reacts only through its switch. Ids with no case fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.btnToolbarBack:
                onBackPressed();
                break;
            case R.id.llProfile:
                startActivity(new Intent(SettingsActivity.this, ProfileSettingActivity.class));
                break;
            case R.id.llLanguage:
                startActivity(new Intent(SettingsActivity.this, LanguageSettingsActivity.class));
                break;
            case R.id.llAbout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.llContactUs:
                Intent contactus = new Intent(SettingsActivity.this, InAppWebViewActivity.class);
                // The web view screen receives the page address under the extra key "URL"; the
                // privacy row below uses the same key with a different constant.
                contactus.putExtra("URL", Constants.ContactUsUrl);
                startActivity(contactus);
                break;
            case R.id.llPrivacy:
                Intent privay = new Intent(SettingsActivity.this, InAppWebViewActivity.class);
                privay.putExtra("URL", Constants.PrivacyUrl);
                startActivity(privay);
                break;
            case R.id.llHelp:
                Intent help = new Intent(SettingsActivity.this, IntroductionActivity.class);
                // Tags the introduction launch with FROM=Settings so that screen can tell it was
                // opened from here.
                help.putExtra("FROM", "Settings");
                startActivity(help);
                break;
            case R.id.llLogout:
                Logout();
                break;
            case R.id.llQRcode:
                CustomUtils.ShareContent(SettingsActivity.this);
                break;
        }
    }

    /**
     * Asks for confirmation before logging out; nothing changes unless the positive button is
     * pressed.
     */
    private void Logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.logout1)).setMessage(getString(R.string.are_you_sure_you_want_to_logout))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //USER LOGOUT
                        Methods.setSession("email", "", SettingsActivity.this);
                        Intent LoginIntent = new Intent(SettingsActivity.this, LoginActivity.class);
                        // CLEAR_TASK takes effect only together with NEW_TASK. The pair empties
                        // the back stack, so pressing back on the login screen cannot return to
                        // settings.
                        LoginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(LoginIntent);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    // The "no" button does nothing; the dialog dismisses itself.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Methods.setSession(Constants.NOTIFICATION, "True", this);
            Log.e("Noti", "True");
        } else {
            Methods.setSession(Constants.NOTIFICATION, "False", this);
            Log.e("Noti", "False");
        }
    }
}
