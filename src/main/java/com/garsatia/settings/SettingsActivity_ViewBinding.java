/*
 * Fills each @BindView field of SettingsActivity by looking up its view id in a source view, and
 * unbind sets them all back to null. Every lookup uses findRequiredViewAsType, which throws if a
 * view is missing or has the wrong type. The quoted field description goes into that error
 * message. The one-argument constructor uses the activity window's decor view as the source, so it
 * must run after setContentView has inflated the layout.
 */
package com.garsatia.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity so unbind can clear its fields. It becomes null after unbind, which
   * marks the bindings as cleared.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the root to search, so any view in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each assignment fails fast when the id is absent from the layout or its view is not of the
    // stated class. For example, a Switch id bound as TextView throws here instead of failing
    // later with a ClassCastException.
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.tvProfileTitle = Utils.findRequiredViewAsType(source, R.id.tvProfileTitle, "field 'tvProfileTitle'", TextView.class);
    target.tvNotificationTitle = Utils.findRequiredViewAsType(source, R.id.tvNotificationTitle, "field 'tvNotificationTitle'", TextView.class);
    target.tvLanguageTitle = Utils.findRequiredViewAsType(source, R.id.tvLanguageTitle, "field 'tvLanguageTitle'", TextView.class);
    target.tvAboutTitle = Utils.findRequiredViewAsType(source, R.id.tvAboutTitle, "field 'tvAboutTitle'", TextView.class);
    target.tvContactUsTitle = Utils.findRequiredViewAsType(source, R.id.tvContactUsTitle, "field 'tvContactUsTitle'", TextView.class);
    target.tvPrivacyPolicyTermsTitle = Utils.findRequiredViewAsType(source, R.id.tvPrivacyPolicyTermsTitle, "field 'tvPrivacyPolicyTermsTitle'", TextView.class);
    target.tvHelpTitle = Utils.findRequiredViewAsType(source, R.id.tvHelpTitle, "field 'tvHelpTitle'", TextView.class);
    target.tvLogoutTitle = Utils.findRequiredViewAsType(source, R.id.tvLogoutTitle, "field 'tvLogoutTitle'", TextView.class);
    target.llLogout = Utils.findRequiredViewAsType(source, R.id.llLogout, "field 'llLogout'", LinearLayout.class);
    target.SwitchNotification = Utils.findRequiredViewAsType(source, R.id.SwitchNotification, "field 'SwitchNotification'", Switch.class);
    target.llProfile = Utils.findRequiredViewAsType(source, R.id.llProfile, "field 'llProfile'", LinearLayout.class);
    target.llNotification = Utils.findRequiredViewAsType(source, R.id.llNotification, "field 'llNotification'", LinearLayout.class);
    target.llLanguage = Utils.findRequiredViewAsType(source, R.id.llLanguage, "field 'llLanguage'", LinearLayout.class);
    target.llAbout = Utils.findRequiredViewAsType(source, R.id.llAbout, "field 'llAbout'", LinearLayout.class);
    target.llContactUs = Utils.findRequiredViewAsType(source, R.id.llContactUs, "field 'llContactUs'", LinearLayout.class);
    target.llPrivacy = Utils.findRequiredViewAsType(source, R.id.llPrivacy, "field 'llPrivacy'", LinearLayout.class);
    target.llHelp = Utils.findRequiredViewAsType(source, R.id.llHelp, "field 'llHelp'", LinearLayout.class);
    target.llQRcode = Utils.findRequiredViewAsType(source, R.id.llQRcode, "field 'llQRcode'", LinearLayout.class);
    target.tvQRcodeTitle = Utils.findRequiredViewAsType(source, R.id.tvQRcodeTitle, "field 'tvQRcodeTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // Guards against a second unbind: after the first call target is null, so a repeat throws
    // IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared before the fields, so a failure partway through still
    // leaves this binding in the cleared state.
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views. Any code that touches
    // these fields after unbind will get a NullPointerException.
    target.btnToolbarBack = null;
    target.tvToolbarTitle = null;
    target.tvProfileTitle = null;
    target.tvNotificationTitle = null;
    target.tvLanguageTitle = null;
    target.tvAboutTitle = null;
    target.tvContactUsTitle = null;
    target.tvPrivacyPolicyTermsTitle = null;
    target.tvHelpTitle = null;
    target.tvLogoutTitle = null;
    target.llLogout = null;
    target.SwitchNotification = null;
    target.llProfile = null;
    target.llNotification = null;
    target.llLanguage = null;
    target.llAbout = null;
    target.llContactUs = null;
    target.llPrivacy = null;
    target.llHelp = null;
    target.llQRcode = null;
    target.tvQRcodeTitle = null;
  }
}
