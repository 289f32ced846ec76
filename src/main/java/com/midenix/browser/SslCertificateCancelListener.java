package com.midenix.browser;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Cancel listener of a dialog about an SSL error.
 */
final class SslCertificateCancelListener implements DialogInterface.OnCancelListener {

  final BrowserActivity activity;
  private final WebView webView;
  private final SslErrorHandler sslHandler;
  private final SslError sslError;

  SslCertificateCancelListener(final BrowserActivity activity,
      WebView view,
                    SslErrorHandler mSslHandler,
                    SslError mSslError) {
    this.activity = activity;
    webView = view;
    sslHandler = mSslHandler;
    sslError = mSslError;
  }

  /**
   * Cancelling runs the same steps as SslCertificateOkClickListener: the stored error state is cleared,
   * then the same SSL error is shown again.
   */
  @Override
  public final void onCancel(final DialogInterface dialogInterface) {
    activity.clearErrorDialog();
    activity.clearSslErrorView();
    activity.clearSslErrorHandler();
    activity.clearSslError();
    activity.onReceivedSslError(activity.sslErrorTab, webView, sslHandler, sslError);
  }

}
