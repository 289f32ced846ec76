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
	SslViewCertificateClickListener(BrowserActivity browserActivity, WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror){
		activity = browserActivity;
		webView = webview;
		handler = sslerrorhandler;
		sslError = sslerror;
	}
	public final void onClick(DialogInterface dialogInterface, int i){
		activity.showSslCertificateOnError(webView, handler, sslError);
	}
}
