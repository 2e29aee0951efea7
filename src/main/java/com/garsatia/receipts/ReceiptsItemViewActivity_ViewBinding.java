/*
 * Binds the thirteen views of the receipt detail screen to ReceiptsItemViewActivity's fields
 * through Butterknife. They include a ViewPager for the receipt pages and buttons for edit,
 * download, share, delete and transfer. The one-argument constructor searches the activity's
 * window, while the two-argument form searches any given view. unbind releases every bound field
 * and may be called only once.
 */
package com.garsatia.receipts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class ReceiptsItemViewActivity_ViewBinding implements Unbinder {
  private ReceiptsItemViewActivity target;

  @UiThread
  public ReceiptsItemViewActivity_ViewBinding(ReceiptsItemViewActivity target) {
    // Delegates with the window's decor view, which contains these ids only once the activity's
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceiptsItemViewActivity_ViewBinding(ReceiptsItemViewActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
    // btnEdit is requested as an ImageView, so any ImageView subclass in the layout under this id
    // is accepted.
    target.btnEdit = Utils.findRequiredViewAsType(source, R.id.btnEdit, "field 'btnEdit'", ImageView.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.btnDownload = Utils.findRequiredViewAsType(source, R.id.btnDownload, "field 'btnDownload'", Button.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    target.btnTransfer = Utils.findRequiredViewAsType(source, R.id.btnTransfer, "field 'btnTransfer'", Button.class);
    // Only the view reference is stored; this class attaches no adapter to the pager.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.mPager, "field 'mPager'", ViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.SyncProgressBar = Utils.findRequiredViewAsType(source, R.id.SyncProgressBar, "field 'SyncProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiptsItemViewActivity target = this.target;
    // Calling unbind twice throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnToolbarBack = null;
    target.btnEdit = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.btnDownload = null;
    target.btnShare = null;
    target.btnDelete = null;
    target.btnTransfer = null;
    target.mPager = null;
    target.progressBar = null;
    target.SyncProgressBar = null;
  }
}
