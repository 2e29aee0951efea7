/*
 * Binds the SignupActivity view fields to views in its layout by id and clears them again. The
 * one-argument constructor uses the activity's window decor view as the search root and passes it
 * to the two-argument one. That constructor looks up each view and casts it to its field's type,
 * failing on a missing or mismatched view. unbind drops the activity reference and sets every
 * bound field to null.
 */
package com.garsatia.signup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class SignupActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a second call.
   */
  private SignupActivity target;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // The decor view is the window's root, so any view in the inflated layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target, View source) {
    this.target = target;

    target.tvSignupTitle = Utils.findRequiredViewAsType(source, R.id.tvSignupTitle, "field 'tvSignupTitle'", TextView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
    target.edtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edtConfirmPassword, "field 'edtConfirmPassword'", EditText.class);
    target.btnSignup = Utils.findRequiredViewAsType(source, R.id.btnSignup, "field 'btnSignup'", Button.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'tvLogin'", TextView.class);
    target.tvTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.tvTermsAndConditions, "field 'tvTermsAndConditions'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tvPrivacy, "field 'tvPrivacy'", TextView.class);
    target.AcTvCountry = Utils.findRequiredViewAsType(source, R.id.AcTvCountry, "field 'AcTvCountry'", AutoCompleteTextView.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btnClear, "field 'btnClear'", ImageButton.class);
    target.chkTerm = Utils.findRequiredViewAsType(source, R.id.chkTerm, "field 'chkTerm'", CheckBox.class);
    target.text_reg1 = Utils.findRequiredViewAsType(source, R.id.text_reg1, "field 'text_reg1'", TextView.class);
    target.text_reg2 = Utils.findRequiredViewAsType(source, R.id.text_reg2, "field 'text_reg2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupActivity target = this.target;
    // A second call throws instead of clearing an activity that is no longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops holding the activity.
    this.target = null;

    target.tvSignupTitle = null;
    target.edtName = null;
    target.edtEmail = null;
    target.edtPassword = null;
    target.edtConfirmPassword = null;
    target.btnSignup = null;
    target.tvLogin = null;
    target.tvTermsAndConditions = null;
    target.tvPrivacy = null;
    target.AcTvCountry = null;
    target.btnClear = null;
    target.chkTerm = null;
    target.text_reg1 = null;
    target.text_reg2 = null;
  }
}
