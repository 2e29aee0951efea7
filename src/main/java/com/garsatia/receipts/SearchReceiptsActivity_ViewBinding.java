/*
 * Attaches the ten views of the receipt search screen to SearchReceiptsActivity's fields through
 * Butterknife, and clears them in unbind. The views are the toolbar with its title, search toggle
 * and settings icon, the search box, the result list, a reveal container, the bottom navigation
 * bar, a sync progress bar and an empty-results panel. Binding from the activity searches its
 * window; binding from a view searches only that view.
 */
package com.garsatia.receipts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.garsatia.R;

public class SearchReceiptsActivity_ViewBinding implements Unbinder {
  private SearchReceiptsActivity target;

  @UiThread
  public SearchReceiptsActivity_ViewBinding(SearchReceiptsActivity target) {
    // Searches the window's decor view, so the activity's layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchReceiptsActivity_ViewBinding(SearchReceiptsActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    // Bound as a CheckBox, so the search button carries a checked state. A view under this id that
    // is not a CheckBox or a subclass of it makes the lookup throw.
    target.btnToolbarSearch = Utils.findRequiredViewAsType(source, R.id.btnToolbarSearch, "field 'btnToolbarSearch'", CheckBox.class);
    target.btnToolbarSettings = Utils.findRequiredViewAsType(source, R.id.btnToolbarSettings, "field 'btnToolbarSettings'", ImageView.class);
    target.etSearchbox = Utils.findRequiredViewAsType(source, R.id.etSearchbox, "field 'etSearchbox'", EditText.class);
    target.lvSearchList = Utils.findRequiredViewAsType(source, R.id.lvSearchList, "field 'lvSearchList'", ListView.class);
    target.llRevealView = Utils.findRequiredViewAsType(source, R.id.llRevealView, "field 'llRevealView'", LinearLayout.class);
    target.RlToolbar = Utils.findRequiredViewAsType(source, R.id.RlToolbar, "field 'RlToolbar'", RelativeLayout.class);
    // AHBottomNavigation comes from a third-party library. The layout's view under this id must be
    // that class or a subclass of it.
    target.bottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigation'", AHBottomNavigation.class);
    target.SyncProgressBar = Utils.findRequiredViewAsType(source, R.id.SyncProgressBar, "field 'SyncProgressBar'", ProgressBar.class);
    target.llNoRecords = Utils.findRequiredViewAsType(source, R.id.llNoRecords, "field 'llNoRecords'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchReceiptsActivity target = this.target;
    // Throws on a repeated unbind, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnToolbarSearch = null;
    target.btnToolbarSettings = null;
    target.etSearchbox = null;
    target.lvSearchList = null;
    target.llRevealView = null;
    target.RlToolbar = null;
    target.bottomNavigation = null;
    target.SyncProgressBar = null;
    target.llNoRecords = null;
  }
}
