/*
 * Dialog button handler for an SSL error prompt: it cancels the load through the SslErrorHandler
 * and resets the activity's title and icon.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelClickListener implements DialogInterface.OnClickListener {
	private final SslErrorHandler handler;
    final BrowserActivity activity;
	SslCancelClickListener(BrowserActivity browserActivity, SslErrorHandler sslErrorHandler){
		activity = browserActivity;
		handler = sslErrorHandler;
	}
	public final void onClick(DialogInterface dialog, int which){
		handler.cancel();
		activity.resetTitleAndIcon();
	}
}
