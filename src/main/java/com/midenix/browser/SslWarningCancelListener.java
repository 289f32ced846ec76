/*
 * Cancel listener of the SSL warning dialog: cancelling refuses the connection and marks the tab
 * not secure.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslWarningCancelListener implements DialogInterface.OnCancelListener {
	private final SslErrorHandler handler;
	private final Tab tab;
    final BrowserActivity activity;
	SslWarningCancelListener(BrowserActivity browserActivity, SslErrorHandler sslErrorHandler, Tab tab){
		activity = browserActivity;
		handler = sslErrorHandler;
		this.tab = tab;
	}
	public final void onCancel(DialogInterface dialog){
		// Cancelling the SslErrorHandler makes the WebView drop the request instead of going on.
		handler.cancel();
		tab.setSecurityState(SecurityState.SECURITY_STATE_NOT_SECURE);
		// The title bar is refreshed so the tab's new security state shows.
		activity.resetTitleAndIcon();
	}
}
