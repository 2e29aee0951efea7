/*
 * Fills the web view screen's toolbar title, back button and WebView fields from a root view,
 * which is the activity's decor view by default. unbind sets these fields back to null.
 */
package com.garsatia.app_webview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatia.R;

public class InAppWebViewActivity_ViewBinding implements Unbinder {
  private InAppWebViewActivity target;

  @UiThread
  public InAppWebViewActivity_ViewBinding(InAppWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InAppWebViewActivity_ViewBinding(InAppWebViewActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing from the root view
    // or the view there has another type.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToolbarBack = Utils.findRequiredViewAsType(source, R.id.btnToolbarBack, "field 'btnToolbarBack'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InAppWebViewActivity target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnToolbarBack = null;
    target.webView = null;
  }
}
