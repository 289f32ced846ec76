package com.midenix.browser;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Click listener of a dialog about an SSL error.
 */
final class SslCertificateOkClickListener implements DialogInterface.OnClickListener {

  final BrowserActivity activity;
  private final WebView webView;
  private final SslErrorHandler sslHandler;
  private final SslError sslError;

  SslCertificateOkClickListener(final BrowserActivity activity,
      WebView view,
                            SslErrorHandler handler,
                            SslError error) {
    this.activity = activity;
    webView = view;
    sslHandler = handler;
    sslError = error;
  }

  /**
   * Any button, whichever is pressed, clears the stored dialog, view, handler and error. It then
   * shows the SSL error again for the same WebView, handler and error, using the activity's
   * sslErrorTab.
   */
  @Override
  public final void onClick(final DialogInterface dialogInterface,
                            final int whichButton) {
    activity.clearErrorDialog();
    activity.clearSslErrorView();
    activity.clearSslErrorHandler();
    activity.clearSslError();
    activity.onReceivedSslError(activity.sslErrorTab, webView, sslHandler, sslError);
  }

}
