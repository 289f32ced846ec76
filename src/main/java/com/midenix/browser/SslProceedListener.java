/*
 * Dialog button handler for an SSL error prompt. It tells the SslErrorHandler to continue loading
 * despite the error, then lowers the tab's security state so the tab reflects the accepted error.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener {
	private final SslErrorHandler handler;
	private final Tab tab;
	private final SslError sslError;
    final BrowserActivity activity;
	SslProceedListener(BrowserActivity browserActivity, SslErrorHandler sslErrorHandler, Tab tab, SslError error){
		activity = browserActivity;
		handler = sslErrorHandler;
		this.tab = tab;
		sslError = error;
	}
	public final void onClick(DialogInterface dialog, int which) {
		handler.proceed();
		tab.downgradeSecurityState();
	}
}
