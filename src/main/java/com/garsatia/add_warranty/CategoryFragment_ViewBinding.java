/*
 * Connects a fragment's layout widgets to its fields and later releases them. The constructor
 * finds each widget by id under the given root view, casts it to the expected type and stores it
 * in the matching field of the target. unbind clears every one of those fields and the stored
 * target. It works only once: a second call throws.
 */
package com.garsatia.add_warranty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value marks the bindings as already
   * cleared.
   */
  private CategoryFragment target;

  /**
   * Each lookup searches the source view by id and casts the result to the given class. The quoted
   * field name is only used to label the error raised when a required view is missing or of
   * another type.
   */
  @UiThread
  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    this.target = target;

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tvCategoryTitle, "field 'tvCategoryTitle'", TextView.class);
    target.spnCategory = Utils.findRequiredViewAsType(source, R.id.spnCategory, "field 'spnCategory'", Spinner.class);
    target.tvProductNameTitle = Utils.findRequiredViewAsType(source, R.id.tvProductNameTitle, "field 'tvProductNameTitle'", TextView.class);
    target.edtProductName = Utils.findRequiredViewAsType(source, R.id.edtProductName, "field 'edtProductName'", EditText.class);
    target.tvProductBrandTitle = Utils.findRequiredViewAsType(source, R.id.tvProductBrandTitle, "field 'tvProductBrandTitle'", TextView.class);
    target.AcTvProductBrand = Utils.findRequiredViewAsType(source, R.id.AcTvProductBrand, "field 'AcTvProductBrand'", AutoCompleteTextView.class);
    target.tvRetailerTitle = Utils.findRequiredViewAsType(source, R.id.tvRetailerTitle, "field 'tvRetailerTitle'", TextView.class);
    target.AcTVRetailer = Utils.findRequiredViewAsType(source, R.id.AcTVRetailer, "field 'AcTVRetailer'", AutoCompleteTextView.class);
    target.llOtherCategory = Utils.findRequiredViewAsType(source, R.id.llOtherCategory, "field 'llOtherCategory'", LinearLayout.class);
    target.tvOtherCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tvOtherCategoryTitle, "field 'tvOtherCategoryTitle'", TextView.class);
    target.edtOtherCategory = Utils.findRequiredViewAsType(source, R.id.edtOtherCategory, "field 'edtOtherCategory'", EditText.class);
    target.tvNotesTitle = Utils.findRequiredViewAsType(source, R.id.tvNotesTitle, "field 'tvNotesTitle'", TextView.class);
    target.edtNotes = Utils.findRequiredViewAsType(source, R.id.edtNotes, "field 'edtNotes'", EditText.class);
  }

  /**
   * CallSuper requires any subclass override to call this, so the fields below are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // This guard makes unbind one-shot: a repeated call finds the reference already null and fails
    // loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each field removes the fragment's references to the old widgets, so it cannot keep
    // touching views from a layout it no longer shows.
    target.btnNext = null;
    target.btnBack = null;
    target.tvCategoryTitle = null;
    target.spnCategory = null;
    target.tvProductNameTitle = null;
    target.edtProductName = null;
    target.tvProductBrandTitle = null;
    target.AcTvProductBrand = null;
    target.tvRetailerTitle = null;
    target.AcTVRetailer = null;
    target.llOtherCategory = null;
    target.tvOtherCategoryTitle = null;
    target.edtOtherCategory = null;
    target.tvNotesTitle = null;
    target.edtNotes = null;
  }
}
