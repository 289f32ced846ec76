/*
 * Dialog button listener that keeps the WebView, handler and SslError from when the dialog was
 * built.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

final class SslViewCertificateClickListener implements DialogInterface.OnClickListener {
	private final WebView webView;
	private final SslErrorHandler handler;
	private final SslError sslError;
    final BrowserActivity activity;
	SslViewCertificateClickListener(BrowserActivity browserActivity, WebView view, SslErrorHandler sslErrorHandler, SslError error){
		activity = browserActivity;
		webView = view;
		handler = sslErrorHandler;
		sslError = error;
	}
	public final void onClick(DialogInterface dialog, int which){
		// Any button hands those three captured values to showSslCertificateOnError.
		activity.showSslCertificateOnError(webView, handler, sslError);
	}
}
