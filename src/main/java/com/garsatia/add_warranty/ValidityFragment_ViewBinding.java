/*
 * Binds the twelve view fields of ValidityFragment, from the save and back buttons to the progress
 * bar, to views found by id in its inflated layout, and releases them again. ValidityFragment
 * reaches it through ButterKnife.bind in onCreateView. unbind clears every field, and a second
 * call throws.
 */
package com.garsatia.add_warranty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class ValidityFragment_ViewBinding implements Unbinder {
  /**
   * Set only in the constructor and cleared by unbind, so null means the bindings are already
   * released.
   */
  private ValidityFragment target;

  @UiThread
  public ValidityFragment_ViewBinding(ValidityFragment target, View source) {
    this.target = target;

    // Every id must exist in the layout with a matching widget type, or binding throws before
    // onCreateView returns. llBtn and progressBar are required as well, because the save flow
    // toggles their visibility.
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.llBtn, "field 'llBtn'", LinearLayout.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvPurchaseDateTitle = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDateTitle, "field 'tvPurchaseDateTitle'", TextView.class);
    target.tvPurchaseDate = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDate, "field 'tvPurchaseDate'", TextView.class);
    target.tvWarrantyPeriodTitle = Utils.findRequiredViewAsType(source, R.id.tvWarrantyPeriodTitle, "field 'tvWarrantyPeriodTitle'", TextView.class);
    target.edtDuration = Utils.findRequiredViewAsType(source, R.id.edtDuration, "field 'edtDuration'", EditText.class);
    target.spnWarrantyMonth = Utils.findRequiredViewAsType(source, R.id.spnWarrantyMonth, "field 'spnWarrantyMonth'", Spinner.class);
    target.tvWarrantyContractTitle = Utils.findRequiredViewAsType(source, R.id.tvWarrantyContractTitle, "field 'tvWarrantyContractTitle'", TextView.class);
    target.rbRetailer = Utils.findRequiredViewAsType(source, R.id.rbRetailer, "field 'rbRetailer'", RadioButton.class);
    target.rbBrand = Utils.findRequiredViewAsType(source, R.id.rbBrand, "field 'rbBrand'", RadioButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidityFragment target = this.target;
    // Reading and clearing target before touching any field makes a repeated unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the fragment's view fields stay null until a new binding assigns them.
    target.btnSave = null;
    target.llBtn = null;
    target.btnBack = null;
    target.tvPurchaseDateTitle = null;
    target.tvPurchaseDate = null;
    target.tvWarrantyPeriodTitle = null;
    target.edtDuration = null;
    target.spnWarrantyMonth = null;
    target.tvWarrantyContractTitle = null;
    target.rbRetailer = null;
    target.rbBrand = null;
    target.progressBar = null;
  }
}
