/*
 * Connects the nineteen views of the receipt item screen to ReceiptsItemActivity's fields using
 * Butterknife lookups, and releases them on unbind. Binding can start from the activity itself, in
 * which case its window's decor view is searched, or from any view that holds the layout. unbind
 * may run only once per binding: it forgets the activity first and then nulls every field it set,
 * so the activity stops referencing its views.
 */
package com.garsatia.receipts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public class ReceiptsItemActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is null after unbind.
   */
  private ReceiptsItemActivity target;

  /**
   * Searches the whole window, so the activity's content view must already be set when this runs;
   * otherwise the lookups below find nothing and throw.
   */
  @UiThread
  public ReceiptsItemActivity_ViewBinding(ReceiptsItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below throws an IllegalStateException naming the field when the id is absent or
   * the view has the wrong class. Every id here must therefore exist in source's layout, and
   * fields set before a failure stay set.
   */
  @UiThread
  public ReceiptsItemActivity_ViewBinding(ReceiptsItemActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    // The requested class only has to be a supertype of the view in the layout. An ImageButton
    // under this id would also pass the check.
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
    target.tvRetailerNameTitle = Utils.findRequiredViewAsType(source, R.id.tvRetailerNameTitle, "field 'tvRetailerNameTitle'", TextView.class);
    target.edtRetailerName = Utils.findRequiredViewAsType(source, R.id.edtRetailerName, "field 'edtRetailerName'", EditText.class);
    target.tvAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvAmountTitle, "field 'tvAmountTitle'", TextView.class);
    target.edtAmount = Utils.findRequiredViewAsType(source, R.id.edtAmount, "field 'edtAmount'", EditText.class);
    target.tvPurchaseDateTitle = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDateTitle, "field 'tvPurchaseDateTitle'", TextView.class);
    target.tvPurchaseDate = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDate, "field 'tvPurchaseDate'", TextView.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.imgBtnDelete1 = Utils.findRequiredViewAsType(source, R.id.imgBtnDelete1, "field 'imgBtnDelete1'", ImageButton.class);
    target.imgBtnDelete2 = Utils.findRequiredViewAsType(source, R.id.imgBtnDelete2, "field 'imgBtnDelete2'", ImageButton.class);
    target.imgBtnDelete3 = Utils.findRequiredViewAsType(source, R.id.imgBtnDelete3, "field 'imgBtnDelete3'", ImageButton.class);
    // Two separate progress bars are bound from distinct ids, progressBar and SyncProgressBar, so
    // each can be shown or hidden on its own.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.SyncProgressBar = Utils.findRequiredViewAsType(source, R.id.SyncProgressBar, "field 'SyncProgressBar'", ProgressBar.class);
    // SearchableSpinner comes from a third-party library. The layout must declare this id with
    // that class or a subclass of it.
    target.spnSearch = Utils.findRequiredViewAsType(source, R.id.spnSearch, "field 'spnSearch'", SearchableSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptsItemActivity target = this.target;
    // A second call throws here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the check above fails on any later call.
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnToolbarBack = null;
    target.tvRetailerNameTitle = null;
    target.edtRetailerName = null;
    target.tvAmountTitle = null;
    target.edtAmount = null;
    target.tvPurchaseDateTitle = null;
    target.tvPurchaseDate = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.btnDelete = null;
    target.btnSave = null;
    target.imgBtnDelete1 = null;
    target.imgBtnDelete2 = null;
    target.imgBtnDelete3 = null;
    target.progressBar = null;
    target.SyncProgressBar = null;
    target.spnSearch = null;
  }
}
