/*
 * Binds the toolbar title and back button of AddWarrantyActivity to their views by id, and clears
 * them again on unbind. A missing or wrong-typed view makes the lookup throw.
 */
package com.garsatia.add_warranty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class AddWarrantyActivity_ViewBinding implements Unbinder {
  private AddWarrantyActivity target;

  @UiThread
  public AddWarrantyActivity_ViewBinding(AddWarrantyActivity target) {
    // Without a source view, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddWarrantyActivity_ViewBinding(AddWarrantyActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddWarrantyActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnToolbarBack = null;
  }
}
