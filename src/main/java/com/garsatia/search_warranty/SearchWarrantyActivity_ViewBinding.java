/*
 * Connects a SearchWarrantyActivity to its toolbar, search box, category spinner, result list and
 * empty-state views, and undoes that link in unbind. The window-only constructor passes the decor
 * view as the root to the two-argument constructor, which fills each field from the view tree.
 * unbind may run only once: it nulls the stored target and then every bound field.
 */
package com.garsatia.search_warranty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class SearchWarrantyActivity_ViewBinding implements Unbinder {
  private SearchWarrantyActivity target;

  @UiThread
  public SearchWarrantyActivity_ViewBinding(SearchWarrantyActivity target) {
    // The whole window is used as the lookup root, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchWarrantyActivity_ViewBinding(SearchWarrantyActivity target, View source) {
    this.target = target;

    // Each id must exist under source with the stated class, or Utils throws and names the field
    // from the description. btnToolbarSearch, for example, must be a CheckBox and not a plain
    // button.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarSearch = Utils.findRequiredViewAsType(source, R.id.btnToolbarSearch, "field 'btnToolbarSearch'", CheckBox.class);
    target.btnToolbarSettings = Utils.findRequiredViewAsType(source, R.id.btnToolbarSettings, "field 'btnToolbarSettings'", ImageView.class);
    target.spnCategory = Utils.findRequiredViewAsType(source, R.id.spnCategory, "field 'spnCategory'", Spinner.class);
    target.etSearchbox = Utils.findRequiredViewAsType(source, R.id.etSearchbox, "field 'etSearchbox'", EditText.class);
    target.lvSearchList = Utils.findRequiredViewAsType(source, R.id.lvSearchList, "field 'lvSearchList'", ListView.class);
    target.llRevealView = Utils.findRequiredViewAsType(source, R.id.llRevealView, "field 'llRevealView'", LinearLayout.class);
    target.RlToolbar = Utils.findRequiredViewAsType(source, R.id.RlToolbar, "field 'RlToolbar'", RelativeLayout.class);
    target.llNoRecords = Utils.findRequiredViewAsType(source, R.id.llNoRecords, "field 'llNoRecords'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchWarrantyActivity target = this.target;
    // A null target means unbind already ran, and a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnToolbarSearch = null;
    target.btnToolbarSettings = null;
    target.spnCategory = null;
    target.etSearchbox = null;
    target.lvSearchList = null;
    target.llRevealView = null;
    target.RlToolbar = null;
    target.llNoRecords = null;
  }
}
