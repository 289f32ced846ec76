package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.WebView;

final class UrlLoadClickListener implements DialogInterface.OnClickListener {

  final BrowserActivity activity;
  private final WebView webView;

  UrlLoadClickListener(final BrowserActivity activity, final WebView view) {
    this.activity = activity;
    webView = view;
  }

  /**
   * The pressed button is ignored. It reloads the error url that the activity recorded for this
   * WebView.
   */
  @Override
  public final void onClick(final DialogInterface dialogInterface,
                            final int whichButton) {
    activity.clearErrorDialog();
    activity.openUrl(activity.getErrorUrl(webView));
  }

}
