/*
 * Runs the same steps as the cancel button when the HTTP authentication dialog is cancelled
 * instead of answered: cancel the request, reset title and icon, clear dialog and handler.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelListener implements DialogInterface.OnCancelListener {
	private final HttpAuthHandler authHandler;
    final BrowserActivity activity;
	HttpAuthCancelListener(BrowserActivity browserActivity, HttpAuthHandler handler){
		activity = browserActivity;
		authHandler = handler;
	}
	public final void onCancel(DialogInterface dialog){
		authHandler.cancel();
		activity.resetTitleAndIcon();
		activity.clearHttpAuthDialog();
		activity.clearHttpAuthHandler();
	}
}
