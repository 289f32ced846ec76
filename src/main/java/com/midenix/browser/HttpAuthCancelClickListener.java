package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelClickListener implements DialogInterface.OnClickListener {
	private final HttpAuthHandler authHandler;
    final BrowserActivity activity;
	HttpAuthCancelClickListener(BrowserActivity browserActivity, HttpAuthHandler httpauthhandler){
		activity = browserActivity;
		authHandler = httpauthhandler;
	}
	public final void onClick(DialogInterface dialoginterface, int i){
		authHandler.cancel();
		activity.resetTitleAndIcon();
		activity.clearHttpAuthDialog();
		activity.clearHttpAuthHandler();
	}
}
