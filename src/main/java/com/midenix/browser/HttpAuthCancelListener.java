package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelListener implements DialogInterface.OnCancelListener {
	private final HttpAuthHandler authHandler;
    final BrowserActivity activity;
	HttpAuthCancelListener(BrowserActivity browserActivity, HttpAuthHandler httpauthhandler){
		activity = browserActivity;
		authHandler = httpauthhandler;
	}
	public final void onCancel(DialogInterface dialoginterface){
		authHandler.cancel();
		activity.resetTitleAndIcon();
		activity.clearHttpAuthDialog();
		activity.clearHttpAuthHandler();
	}
}
