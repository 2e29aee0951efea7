/*
 * Assigns the activity's @BindView fields to views found in a layout, and clears them again. The
 * one-argument constructor searches the activity window's decor view. The two-argument constructor
 * looks up each id with Utils.findRequiredViewAsType, which fails with the quoted field
 * description when a view is missing or of another type. unbind can succeed once: it clears target
 * first, so a second call throws IllegalStateException.
 */
package com.garsatia.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class ProfileEditActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; null after unbind, which is how a repeated unbind is detected.
   */
  private ProfileEditActivity target;

  @UiThread
  public ProfileEditActivity_ViewBinding(ProfileEditActivity target) {
    // Uses the decor view as root so any view in the activity window can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileEditActivity_ViewBinding(ProfileEditActivity target, View source) {
    this.target = target;

    // Each id must exist under source and match the given class; the string names the field in the
    // error.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.tvFirstnameTitle = Utils.findRequiredViewAsType(source, R.id.tvFirstnameTitle, "field 'tvFirstnameTitle'", TextView.class);
    target.edtFirstname = Utils.findRequiredViewAsType(source, R.id.edtFirstname, "field 'edtFirstname'", EditText.class);
    target.tvLastnameTitle = Utils.findRequiredViewAsType(source, R.id.tvLastnameTitle, "field 'tvLastnameTitle'", TextView.class);
    target.edtLastname = Utils.findRequiredViewAsType(source, R.id.edtLastname, "field 'edtLastname'", EditText.class);
    target.tvPhoneTitle = Utils.findRequiredViewAsType(source, R.id.tvPhoneTitle, "field 'tvPhoneTitle'", TextView.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", EditText.class);
    target.tvCountryTitle = Utils.findRequiredViewAsType(source, R.id.tvCountryTitle, "field 'tvCountryTitle'", TextView.class);
    target.AcTvCountry = Utils.findRequiredViewAsType(source, R.id.AcTvCountry, "field 'AcTvCountry'", AutoCompleteTextView.class);
    target.tvEmailTitle = Utils.findRequiredViewAsType(source, R.id.tvEmailTitle, "field 'tvEmailTitle'", TextView.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.tvChangePWTitle = Utils.findRequiredViewAsType(source, R.id.tvChangePWTitle, "field 'tvChangePWTitle'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Only @BindView fields are set here; the password fields are assigned by the activity's
    // dialog code.
    target.spnSearch = Utils.findRequiredViewAsType(source, R.id.spnSearch, "field 'spnSearch'", SearchableSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the views makes any later unbind fail at the null check.
    this.target = null;

    // Drops each view reference held by the activity, so these fields are null after unbind.
    target.tvToolbarTitle = null;
    target.tvFirstnameTitle = null;
    target.edtFirstname = null;
    target.tvLastnameTitle = null;
    target.edtLastname = null;
    target.tvPhoneTitle = null;
    target.edtPhone = null;
    target.tvCountryTitle = null;
    target.AcTvCountry = null;
    target.tvEmailTitle = null;
    target.edtEmail = null;
    target.tvChangePWTitle = null;
    target.btnCancel = null;
    target.btnSave = null;
    target.btnToolbarBack = null;
    target.progressBar = null;
    target.spnSearch = null;
  }
}
