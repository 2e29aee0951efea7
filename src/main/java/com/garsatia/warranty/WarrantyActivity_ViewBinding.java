/*
 * Finds the main warranty screen's views by id, stores them on the activity's fields, and clears
 * those fields on unbind. The one-argument constructor searches the activity's window, so the
 * activity's content must be set before it runs; the two-argument form searches any root it is
 * given. All thirteen lookups are required, so the layout must hold every one of these ids.
 */
package com.garsatia.warranty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.garsatia.R;

public class WarrantyActivity_ViewBinding implements Unbinder {
  private WarrantyActivity target;

  @UiThread
  public WarrantyActivity_ViewBinding(WarrantyActivity target) {
    // Rooting the search at the decor view means the whole window is searched, not just one
    // subtree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarrantyActivity_ViewBinding(WarrantyActivity target, View source) {
    this.target = target;

    // Each lookup casts to the field's type. A missing id or a view of another type raises an
    // exception, and the quoted text names the field in that message.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarSearch = Utils.findRequiredViewAsType(source, R.id.btnToolbarSearch, "field 'btnToolbarSearch'", ImageView.class);
    target.btnToolbarSettings = Utils.findRequiredViewAsType(source, R.id.btnToolbarSettings, "field 'btnToolbarSettings'", ImageView.class);
    target.tvGreenCount = Utils.findRequiredViewAsType(source, R.id.tvGreenCount, "field 'tvGreenCount'", TextView.class);
    target.tvOrangeCount = Utils.findRequiredViewAsType(source, R.id.tvOrangeCount, "field 'tvOrangeCount'", TextView.class);
    target.tvRedCount = Utils.findRequiredViewAsType(source, R.id.tvRedCount, "field 'tvRedCount'", TextView.class);
    target.llGreen = Utils.findRequiredViewAsType(source, R.id.llGreen, "field 'llGreen'", LinearLayout.class);
    target.llYellow = Utils.findRequiredViewAsType(source, R.id.llYellow, "field 'llYellow'", LinearLayout.class);
    target.llRed = Utils.findRequiredViewAsType(source, R.id.llRed, "field 'llRed'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.RvCategories = Utils.findRequiredViewAsType(source, R.id.RvCategories, "field 'RvCategories'", RecyclerView.class);
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    target.SyncProgressBar = Utils.findRequiredViewAsType(source, R.id.SyncProgressBar, "field 'SyncProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarrantyActivity target = this.target;
    // After the first unbind, target is null, so a repeat call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared through the local copy, because this.target is already null by this
    // point.
    target.tvToolbarTitle = null;
    target.btnToolbarSearch = null;
    target.btnToolbarSettings = null;
    target.tvGreenCount = null;
    target.tvOrangeCount = null;
    target.tvRedCount = null;
    target.llGreen = null;
    target.llYellow = null;
    target.llRed = null;
    target.progressBar = null;
    target.RvCategories = null;
    target.bottomNavigation = null;
    // Once every field is null, the activity no longer holds any of these views after unbinding.
    target.SyncProgressBar = null;
  }
}
