/*
 * Connects a TransferReceiptToWarrantyActivity to the views of its layout and later disconnects
 * them. The one-argument constructor uses the window's decor view as the root and passes it to the
 * two-argument constructor. That constructor looks up each view id under the root and stores the
 * typed view directly in one of the activity's fields. unbind clears the stored target first and
 * then sets every one of those fields to null. Calling unbind a second time throws rather than
 * doing nothing.
 */
package com.garsatia.receipts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class TransferReceiptToWarrantyActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields get filled. It becomes null once unbind has run, which is
   * how a repeated unbind is detected.
   */
  private TransferReceiptToWarrantyActivity target;

  @UiThread
  public TransferReceiptToWarrantyActivity_ViewBinding(TransferReceiptToWarrantyActivity target) {
    // The decor view covers the whole window, so setContentView must already have run; otherwise
    // the required lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferReceiptToWarrantyActivity_ViewBinding(TransferReceiptToWarrantyActivity target,
      View source) {
    this.target = target;

    // Every lookup here is required. If the id is not found under source, or the view is not of
    // the given class, Utils throws an exception that quotes the description string. Because of
    // this, the activity is never left with one of these fields silently null after binding.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tvCategoryTitle, "field 'tvCategoryTitle'", TextView.class);
    target.spnCategory = Utils.findRequiredViewAsType(source, R.id.spnCategory, "field 'spnCategory'", Spinner.class);
    target.tvProductNameTitle = Utils.findRequiredViewAsType(source, R.id.tvProductNameTitle, "field 'tvProductNameTitle'", TextView.class);
    target.edtProductName = Utils.findRequiredViewAsType(source, R.id.edtProductName, "field 'edtProductName'", EditText.class);
    target.tvProductBrandTitle = Utils.findRequiredViewAsType(source, R.id.tvProductBrandTitle, "field 'tvProductBrandTitle'", TextView.class);
    target.AcTvProductBrand = Utils.findRequiredViewAsType(source, R.id.AcTvProductBrand, "field 'AcTvProductBrand'", AutoCompleteTextView.class);
    target.tvRetailerTitle = Utils.findRequiredViewAsType(source, R.id.tvRetailerTitle, "field 'tvRetailerTitle'", TextView.class);
    target.AcTVRetailer = Utils.findRequiredViewAsType(source, R.id.AcTVRetailer, "field 'AcTVRetailer'", AutoCompleteTextView.class);
    target.tvPurchaseDateTitle = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDateTitle, "field 'tvPurchaseDateTitle'", TextView.class);
    target.tvPurchaseDate = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDate, "field 'tvPurchaseDate'", TextView.class);
    target.tvWarrantyPeriodTitle = Utils.findRequiredViewAsType(source, R.id.tvWarrantyPeriodTitle, "field 'tvWarrantyPeriodTitle'", TextView.class);
    target.edtDuration = Utils.findRequiredViewAsType(source, R.id.edtDuration, "field 'edtDuration'", EditText.class);
    target.spnWarrantyMonth = Utils.findRequiredViewAsType(source, R.id.spnWarrantyMonth, "field 'spnWarrantyMonth'", Spinner.class);
    target.tvWarrantyContractTitle = Utils.findRequiredViewAsType(source, R.id.tvWarrantyContractTitle, "field 'tvWarrantyContractTitle'", TextView.class);
    target.rbRetailer = Utils.findRequiredViewAsType(source, R.id.rbRetailer, "field 'rbRetailer'", RadioButton.class);
    target.rbBrand = Utils.findRequiredViewAsType(source, R.id.rbBrand, "field 'rbBrand'", RadioButton.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.llOtherCategory = Utils.findRequiredViewAsType(source, R.id.llOtherCategory, "field 'llOtherCategory'", LinearLayout.class);
    target.tvOtherCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tvOtherCategoryTitle, "field 'tvOtherCategoryTitle'", TextView.class);
    target.edtOtherCategory = Utils.findRequiredViewAsType(source, R.id.edtOtherCategory, "field 'edtOtherCategory'", EditText.class);
    target.tvNotesTitle = Utils.findRequiredViewAsType(source, R.id.tvNotesTitle, "field 'tvNotesTitle'", TextView.class);
    // edtNotes is fetched as a TextView, so the activity's field must be a type that a TextView
    // can be assigned to.
    target.edtNotes = Utils.findRequiredViewAsType(source, R.id.edtNotes, "field 'edtNotes'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.SyncProgressBar = Utils.findRequiredViewAsType(source, R.id.SyncProgressBar, "field 'SyncProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferReceiptToWarrantyActivity target = this.target;
    // The field is copied into a local and checked before anything else. A second unbind therefore
    // fails fast with IllegalStateException and does not touch an activity that is already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the activity before it clears the activity's view
    // fields.
    this.target = null;

    // After unbind, any activity code that reads one of these fields gets null, so view access
    // must stop once unbinding has happened.
    target.tvToolbarTitle = null;
    target.btnToolbarBack = null;
    target.tvCategoryTitle = null;
    target.spnCategory = null;
    target.tvProductNameTitle = null;
    target.edtProductName = null;
    target.tvProductBrandTitle = null;
    target.AcTvProductBrand = null;
    target.tvRetailerTitle = null;
    target.AcTVRetailer = null;
    target.tvPurchaseDateTitle = null;
    target.tvPurchaseDate = null;
    target.tvWarrantyPeriodTitle = null;
    target.edtDuration = null;
    target.spnWarrantyMonth = null;
    target.tvWarrantyContractTitle = null;
    target.rbRetailer = null;
    target.rbBrand = null;
    target.btnDelete = null;
    target.btnSave = null;
    target.llOtherCategory = null;
    target.tvOtherCategoryTitle = null;
    target.edtOtherCategory = null;
    target.tvNotesTitle = null;
    target.edtNotes = null;
    target.progressBar = null;
    target.SyncProgressBar = null;
  }
}
