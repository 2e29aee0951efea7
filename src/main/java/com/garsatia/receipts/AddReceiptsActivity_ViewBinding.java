/*
 * Binds the receipt wizard's toolbar title and back button from a root view and clears them on
 * unbind; the activity looks up its pager itself.
 */
package com.garsatia.receipts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class AddReceiptsActivity_ViewBinding implements Unbinder {
  private AddReceiptsActivity target;

  @UiThread
  public AddReceiptsActivity_ViewBinding(AddReceiptsActivity target) {
    // Defaults the search root to the window's decor view, which contains the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddReceiptsActivity_ViewBinding(AddReceiptsActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddReceiptsActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnToolbarBack = null;
  }
}
