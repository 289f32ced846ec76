package com.midenix.browser;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener {
	private final SslErrorHandler handler;
	private final Tab tab;
	private final SslError sslError;
    final BrowserActivity activity;
	SslProceedListener(BrowserActivity browserActivity, SslErrorHandler sslerrorhandler, Tab tab1, SslError sslerror){
		activity = browserActivity;
		handler = sslerrorhandler;
		tab = tab1;
		sslError = sslerror;
	}
	public final void onClick(DialogInterface dialoginterface, int i) {
		handler.proceed();
		tab.downgradeSecurityState();
	}
}
