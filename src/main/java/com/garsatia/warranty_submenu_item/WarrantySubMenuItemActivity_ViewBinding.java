/*
 * Binds the warranty item form's views to fields of its activity and releases them later. Looked
 * up by id are a toolbar title and back button, and a category spinner with a separate block for
 * another category. The form also has product name, brand and retailer inputs, a purchase date, a
 * duration field with a spinner, two contract radio buttons, three images and three image delete
 * buttons. It ends with notes, delete and save buttons, bottom navigation and two progress bars. A
 * constructor must finish before the activity uses these fields. Unbind must come after their last
 * use, since it sets all 34 of them to null.
 */
package com.garsatia.warranty_submenu_item;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.garsatia.R;

public class WarrantySubMenuItemActivity_ViewBinding implements Unbinder {
  private WarrantySubMenuItemActivity target;

  @UiThread
  public WarrantySubMenuItemActivity_ViewBinding(WarrantySubMenuItemActivity target) {
    // The search is rooted at the window's decor view, so the activity's layout must be set first
    // or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarrantySubMenuItemActivity_ViewBinding(WarrantySubMenuItemActivity target,
      View source) {
    // The target is stored first so that unbind can later find which activity's fields to clear.
    this.target = target;

    // Each lookup casts to the field's declared type. A missing id or a view of another type
    // raises an exception whose message carries the quoted field name.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tvCategoryTitle, "field 'tvCategoryTitle'", TextView.class);
    target.spnCategory = Utils.findRequiredViewAsType(source, R.id.spnCategory, "field 'spnCategory'", Spinner.class);
    target.tvProductNameTitle = Utils.findRequiredViewAsType(source, R.id.tvProductNameTitle, "field 'tvProductNameTitle'", TextView.class);
    target.edtProductName = Utils.findRequiredViewAsType(source, R.id.edtProductName, "field 'edtProductName'", EditText.class);
    target.tvProductBrandTitle = Utils.findRequiredViewAsType(source, R.id.tvProductBrandTitle, "field 'tvProductBrandTitle'", TextView.class);
    // The brand and retailer inputs are fetched as AutoCompleteTextView, so plain EditText views
    // under these ids would fail the cast.
    target.AcTvProductBrand = Utils.findRequiredViewAsType(source, R.id.AcTvProductBrand, "field 'AcTvProductBrand'", AutoCompleteTextView.class);
    target.tvRetailerTitle = Utils.findRequiredViewAsType(source, R.id.tvRetailerTitle, "field 'tvRetailerTitle'", TextView.class);
    target.AcTVRetailer = Utils.findRequiredViewAsType(source, R.id.AcTVRetailer, "field 'AcTVRetailer'", AutoCompleteTextView.class);
    target.tvPurchaseDateTitle = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDateTitle, "field 'tvPurchaseDateTitle'", TextView.class);
    target.tvPurchaseDate = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDate, "field 'tvPurchaseDate'", TextView.class);
    target.tvWarrantyPeriodTitle = Utils.findRequiredViewAsType(source, R.id.tvWarrantyPeriodTitle, "field 'tvWarrantyPeriodTitle'", TextView.class);
    target.edtDuration = Utils.findRequiredViewAsType(source, R.id.edtDuration, "field 'edtDuration'", EditText.class);
    // The duration text and the spinner beside it are two separate fields; nothing here combines
    // their values.
    target.spnWarrantyMonth = Utils.findRequiredViewAsType(source, R.id.spnWarrantyMonth, "field 'spnWarrantyMonth'", Spinner.class);
    target.tvWarrantyContractTitle = Utils.findRequiredViewAsType(source, R.id.tvWarrantyContractTitle, "field 'tvWarrantyContractTitle'", TextView.class);
    // The two radio buttons are fetched independently; this code does not link their checked
    // states.
    target.rbRetailer = Utils.findRequiredViewAsType(source, R.id.rbRetailer, "field 'rbRetailer'", RadioButton.class);
    target.rbBrand = Utils.findRequiredViewAsType(source, R.id.rbBrand, "field 'rbBrand'", RadioButton.class);
    // Images 1 to 3 and delete buttons 1 to 3 are six independent lookups, and all six ids must
    // exist.
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.imgBtnDelete1 = Utils.findRequiredViewAsType(source, R.id.imgBtnDelete1, "field 'imgBtnDelete1'", ImageButton.class);
    target.imgBtnDelete2 = Utils.findRequiredViewAsType(source, R.id.imgBtnDelete2, "field 'imgBtnDelete2'", ImageButton.class);
    target.imgBtnDelete3 = Utils.findRequiredViewAsType(source, R.id.imgBtnDelete3, "field 'imgBtnDelete3'", ImageButton.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    // The container, its title and its input are three separate lookups, so all three ids must
    // exist in the hierarchy even while the container is hidden.
    target.llOtherCategory = Utils.findRequiredViewAsType(source, R.id.llOtherCategory, "field 'llOtherCategory'", LinearLayout.class);
    target.tvOtherCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tvOtherCategoryTitle, "field 'tvOtherCategoryTitle'", TextView.class);
    target.edtOtherCategory = Utils.findRequiredViewAsType(source, R.id.edtOtherCategory, "field 'edtOtherCategory'", EditText.class);
    target.tvNotesTitle = Utils.findRequiredViewAsType(source, R.id.tvNotesTitle, "field 'tvNotesTitle'", TextView.class);
    target.edtNotes = Utils.findRequiredViewAsType(source, R.id.edtNotes, "field 'edtNotes'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // progressBar and SyncProgressBar are distinct ids of the same type; both must be present.
    target.SyncProgressBar = Utils.findRequiredViewAsType(source, R.id.SyncProgressBar, "field 'SyncProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarrantySubMenuItemActivity target = this.target;
    // The first call clears target before nulling the fields, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled through the local copy, since this.target is already null at this
    // point.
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
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.btnDelete = null;
    target.btnSave = null;
    target.imgBtnDelete1 = null;
    target.imgBtnDelete2 = null;
    target.imgBtnDelete3 = null;
    target.bottomNavigation = null;
    target.llOtherCategory = null;
    target.tvOtherCategoryTitle = null;
    target.edtOtherCategory = null;
    target.tvNotesTitle = null;
    target.edtNotes = null;
    target.progressBar = null;
    // This list mirrors the constructor field for field. A field added there without a matching
    // line here would keep its view after unbind.
    target.SyncProgressBar = null;
  }
}
