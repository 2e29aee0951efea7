/*
 * Connects a LanguageSettingsActivity to its RecyclerView, toolbar title and back icon, and clears
 * those fields in unbind. The one-argument constructor uses the window's decor view as the lookup
 * root, and the two-argument constructor fills the three fields. unbind may be called only once:
 * it nulls its own target and then each bound field.
 */
package com.garsatia.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class LanguageSettingsActivity_ViewBinding implements Unbinder {
  private LanguageSettingsActivity target;

  @UiThread
  public LanguageSettingsActivity_ViewBinding(LanguageSettingsActivity target) {
    // The activity's content view must already be set, since the lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageSettingsActivity_ViewBinding(LanguageSettingsActivity target, View source) {
    this.target = target;

    // If any of the three ids is missing, or a view has a different class, Utils throws and names
    // the field.
    target.RvLanguage = Utils.findRequiredViewAsType(source, R.id.RvLanguage, "field 'RvLanguage'", RecyclerView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageSettingsActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RvLanguage = null;
    target.tvToolbarTitle = null;
    target.btnToolbarBack = null;
  }
}
