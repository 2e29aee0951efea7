/*
 * Connects an AboutActivity to its toolbar title and back icon, and clears those two fields in
 * unbind. The other views of that screen are found inside the activity itself. The one-argument
 * constructor uses the window's decor view as the root, and unbind may be called only once.
 */
package com.garsatia.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // The decor view is the root, so the content view must be set first or both required lookups
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnToolbarBack = null;
  }
}
