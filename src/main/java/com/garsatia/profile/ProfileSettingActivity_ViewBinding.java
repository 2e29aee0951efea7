/*
 * Assigns the profile screen's four view fields from a root view, which is the activity's decor
 * view when none is given. unbind sets them back to null. A second unbind throws, since target is
 * cleared on the first.
 */
package com.garsatia.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class ProfileSettingActivity_ViewBinding implements Unbinder {
  private ProfileSettingActivity target;

  @UiThread
  public ProfileSettingActivity_ViewBinding(ProfileSettingActivity target) {
    // Without a source view the whole window's decor view is searched, so the ids must be in the
    // activity's content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileSettingActivity_ViewBinding(ProfileSettingActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
    target.llEditProfile = Utils.findRequiredViewAsType(source, R.id.llEditProfile, "field 'llEditProfile'", LinearLayout.class);
    target.tvEditProfileTitle = Utils.findRequiredViewAsType(source, R.id.tvEditProfileTitle, "field 'tvEditProfileTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding is
    // released.
    target.tvToolbarTitle = null;
    target.btnToolbarBack = null;
    target.llEditProfile = null;
    target.tvEditProfileTitle = null;
  }
}
