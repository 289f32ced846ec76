package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelClickListener implements DialogInterface.OnClickListener {
	private final SslErrorHandler handler;
    final BrowserActivity activity;
	SslCancelClickListener(BrowserActivity browserActivity, SslErrorHandler sslerrorhandler){
		activity = browserActivity;
		handler = sslerrorhandler;
	}
	public final void onClick(DialogInterface dialoginterface, int i){
		handler.cancel();
		activity.resetTitleAndIcon();
	}
}
