/*
 * Dialog button handler that cancels a pending HTTP authentication request, restores the
 * activity's title and icon, and drops the activity's references to the auth dialog and handler.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelClickListener implements DialogInterface.OnClickListener {
	private final HttpAuthHandler authHandler;
    final BrowserActivity activity;
	HttpAuthCancelClickListener(BrowserActivity browserActivity, HttpAuthHandler handler){
		activity = browserActivity;
		authHandler = handler;
	}
	public final void onClick(DialogInterface dialog, int which){
		authHandler.cancel();
		activity.resetTitleAndIcon();
		activity.clearHttpAuthDialog();
		activity.clearHttpAuthHandler();
	}
}
