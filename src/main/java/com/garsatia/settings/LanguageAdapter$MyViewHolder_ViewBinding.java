/*
 * Connects the selection icon and title of one language row in a LanguageAdapter.MyViewHolder, and
 * clears them in unbind. There is no window-based constructor, because a view holder has no
 * window. source is the row's own item view, so the ids are looked up only inside that row.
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

public class LanguageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private LanguageAdapter.MyViewHolder target;

  @UiThread
  public LanguageAdapter$MyViewHolder_ViewBinding(LanguageAdapter.MyViewHolder target, View source
      ) {
    // Each lookup throws if the id is missing from the row layout or has the wrong class.
    this.target = target;

    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.imgSelect, "field 'imgSelect'", ImageView.class);
    target.tvLanguageTitle = Utils.findRequiredViewAsType(source, R.id.tvLanguageTitle, "field 'tvLanguageTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageAdapter.MyViewHolder target = this.target;
    // Unbinding a holder twice throws, since the target is set to null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSelect = null;
    target.tvLanguageTitle = null;
  }
}
