/*
 * Connects a PhotoFragment's layout to its fields with Butterknife lookups, then releases them.
 * The constructor finds each of the eight views by id inside the given view and assigns it to the
 * matching fragment field. A single later call to unbind sets the same fields back to null, so the
 * fragment stops holding its views.
 */
package com.garsatia.receipts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class PhotoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets this to null, and that null is how a second
   * unbind is detected.
   */
  private PhotoFragment target;

  /**
   * Only this two-argument form exists, so the caller supplies the view to search. Each lookup
   * throws, naming the field in its message, if source lacks the id or the view found is not an
   * instance of the requested class.
   */
  @UiThread
  public PhotoFragment_ViewBinding(PhotoFragment target, View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.imgBtnDelete1 = Utils.findRequiredViewAsType(source, R.id.imgBtnDelete1, "field 'imgBtnDelete1'", ImageButton.class);
    target.imgBtnDelete2 = Utils.findRequiredViewAsType(source, R.id.imgBtnDelete2, "field 'imgBtnDelete2'", ImageButton.class);
    target.imgBtnDelete3 = Utils.findRequiredViewAsType(source, R.id.imgBtnDelete3, "field 'imgBtnDelete3'", ImageButton.class);
    target.tvScanWarrantyTitle = Utils.findRequiredViewAsType(source, R.id.tvScanWarrantyTitle, "field 'tvScanWarrantyTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoFragment target = this.target;
    // A repeated call ends here. The first call already cleared the target, so there is nothing
    // left to release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above fails on any later call.
    this.target = null;

    target.btnNext = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.imgBtnDelete1 = null;
    target.imgBtnDelete2 = null;
    target.imgBtnDelete3 = null;
    target.tvScanWarrantyTitle = null;
  }
}
