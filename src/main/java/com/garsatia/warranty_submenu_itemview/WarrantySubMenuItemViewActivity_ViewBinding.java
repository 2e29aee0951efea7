/*
 * Looks up thirty-six views by resource id under a root view, casts each to its widget type and
 * stores it in a field of a WarrantySubMenuItemViewActivity, then sets those same fields back to
 * null in unbind. The one-argument constructor passes the activity's window decor view as the root
 * to the two-argument constructor, so every lookup happens at construction time. The binding keeps
 * its own reference to the activity, uses it once in unbind and then drops it, so each instance
 * can be unbound only once.
 */
package com.garsatia.warranty_submenu_itemview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.garsatia.R;

/**
 * Binds every @BindView field of WarrantySubMenuItemViewActivity from its layout and nulls each one again on unbind.
 */
public class WarrantySubMenuItemViewActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields this binding fills. It is non-null from construction until the first
   * unbind, and unbind relies on that null state to detect a repeated call.
   */
  private WarrantySubMenuItemViewActivity target;

  @UiThread
  public WarrantySubMenuItemViewActivity_ViewBinding(WarrantySubMenuItemViewActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set, for example after setContentView, or the required lookups below will fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view the caller supplies. Each lookup searches only the hierarchy under
   * source, so every id below must exist there.
   */
  @UiThread
  public WarrantySubMenuItemViewActivity_ViewBinding(WarrantySubMenuItemViewActivity target,
      View source) {
    this.target = target;

    // Each lookup is required. If the id is absent under source, or the view is not the stated
    // class, the library throws an exception whose message includes the quoted field description.
    // Construction then stops at that line, and the fields after it stay unassigned.
    target.llImage1 = Utils.findRequiredViewAsType(source, R.id.llImage1, "field 'llImage1'", LinearLayout.class);
    target.llImage2 = Utils.findRequiredViewAsType(source, R.id.llImage2, "field 'llImage2'", LinearLayout.class);
    target.llImage3 = Utils.findRequiredViewAsType(source, R.id.llImage3, "field 'llImage3'", LinearLayout.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tvCategoryTitle, "field 'tvCategoryTitle'", TextView.class);
    target.tvCategoryValue = Utils.findRequiredViewAsType(source, R.id.tvCategoryValue, "field 'tvCategoryValue'", TextView.class);
    target.tvProductNameTitle = Utils.findRequiredViewAsType(source, R.id.tvProductNameTitle, "field 'tvProductNameTitle'", TextView.class);
    target.tvProductNameValue = Utils.findRequiredViewAsType(source, R.id.tvProductNameValue, "field 'tvProductNameValue'", TextView.class);
    target.tvNotesTitle = Utils.findRequiredViewAsType(source, R.id.tvNotesTitle, "field 'tvNotesTitle'", TextView.class);
    target.tvNotesValue = Utils.findRequiredViewAsType(source, R.id.tvNotesValue, "field 'tvNotesValue'", TextView.class);
    target.tvProductBrandTitle = Utils.findRequiredViewAsType(source, R.id.tvProductBrandTitle, "field 'tvProductBrandTitle'", TextView.class);
    target.tvProductBrandValue = Utils.findRequiredViewAsType(source, R.id.tvProductBrandValue, "field 'tvProductBrandValue'", TextView.class);
    target.tvRetailerTitle = Utils.findRequiredViewAsType(source, R.id.tvRetailerTitle, "field 'tvRetailerTitle'", TextView.class);
    target.tvRetailerValue = Utils.findRequiredViewAsType(source, R.id.tvRetailerValue, "field 'tvRetailerValue'", TextView.class);
    target.tvPurchaseDateTitle = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDateTitle, "field 'tvPurchaseDateTitle'", TextView.class);
    target.tvPurchaseDateValue = Utils.findRequiredViewAsType(source, R.id.tvPurchaseDateValue, "field 'tvPurchaseDateValue'", TextView.class);
    target.tvWarrantyPeriodTitle = Utils.findRequiredViewAsType(source, R.id.tvWarrantyPeriodTitle, "field 'tvWarrantyPeriodTitle'", TextView.class);
    target.tvWarrantyPeriodValue = Utils.findRequiredViewAsType(source, R.id.tvWarrantyPeriodValue, "field 'tvWarrantyPeriodValue'", TextView.class);
    target.tvExpireDateTitle = Utils.findRequiredViewAsType(source, R.id.tvExpireDateTitle, "field 'tvExpireDateTitle'", TextView.class);
    target.tvExpireDateValue = Utils.findRequiredViewAsType(source, R.id.tvExpireDateValue, "field 'tvExpireDateValue'", TextView.class);
    target.tvWarrantyContractTitle = Utils.findRequiredViewAsType(source, R.id.tvWarrantyContractTitle, "field 'tvWarrantyContractTitle'", TextView.class);
    target.tvWarrantyContractValue = Utils.findRequiredViewAsType(source, R.id.tvWarrantyContractValue, "field 'tvWarrantyContractValue'", TextView.class);
    // The toolbar back and edit controls are typed as ImageView, not Button. Changing the widget
    // type in the layout means changing this class argument and the field's declared type
    // together.
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
    target.btnToolbarEdit = Utils.findRequiredViewAsType(source, R.id.btnToolbarEdit, "field 'btnToolbarEdit'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.RlToolbar = Utils.findRequiredViewAsType(source, R.id.RlToolbar, "field 'RlToolbar'", RelativeLayout.class);
    target.SyncProgressBar = Utils.findRequiredViewAsType(source, R.id.SyncProgressBar, "field 'SyncProgressBar'", ProgressBar.class);
    target.progressBarImg1 = Utils.findRequiredViewAsType(source, R.id.progressBarImg1, "field 'progressBarImg1'", ProgressBar.class);
    target.progressBarImg2 = Utils.findRequiredViewAsType(source, R.id.progressBarImg2, "field 'progressBarImg2'", ProgressBar.class);
    target.progressBarImg3 = Utils.findRequiredViewAsType(source, R.id.progressBarImg3, "field 'progressBarImg3'", ProgressBar.class);
    // The cast must match the AHBottomNavigation view declared in the layout, the same as the
    // platform widgets above.
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigation'", AHBottomNavigation.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference into a local before the member is cleared, so the nulling below still
    // reaches the activity while the binding no longer holds it.
    WarrantySubMenuItemViewActivity target = this.target;
    // A second call finds the member already null and throws, which makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset here in the same order. A field added to
    // one list must also be added to the other, or the activity keeps that view reference after
    // unbinding.
    target.llImage1 = null;
    target.llImage2 = null;
    target.llImage3 = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.tvCategoryTitle = null;
    target.tvCategoryValue = null;
    target.tvProductNameTitle = null;
    target.tvProductNameValue = null;
    target.tvNotesTitle = null;
    target.tvNotesValue = null;
    target.tvProductBrandTitle = null;
    target.tvProductBrandValue = null;
    target.tvRetailerTitle = null;
    target.tvRetailerValue = null;
    target.tvPurchaseDateTitle = null;
    target.tvPurchaseDateValue = null;
    target.tvWarrantyPeriodTitle = null;
    target.tvWarrantyPeriodValue = null;
    target.tvExpireDateTitle = null;
    target.tvExpireDateValue = null;
    target.tvWarrantyContractTitle = null;
    target.tvWarrantyContractValue = null;
    target.btnToolbarBack = null;
    target.btnToolbarEdit = null;
    target.tvToolbarTitle = null;
    target.btnDelete = null;
    target.btnSave = null;
    target.progressBar = null;
    target.RlToolbar = null;
    target.SyncProgressBar = null;
    target.progressBarImg1 = null;
    target.progressBarImg2 = null;
    target.progressBarImg3 = null;
    // This mirrors the final lookup in the constructor. After it runs, none of the fields this
    // binding assigned still refers to a view.
    target.bottomNavigation = null;
  }
}
