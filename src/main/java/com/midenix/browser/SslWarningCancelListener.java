package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslWarningCancelListener implements DialogInterface.OnCancelListener {
	private final SslErrorHandler handler;
	private final Tab tab;
    final BrowserActivity activity;
	SslWarningCancelListener(BrowserActivity browserActivity, SslErrorHandler sslerrorhandler, Tab tab1){
		activity = browserActivity;
		handler = sslerrorhandler;
		tab = tab1;
	}
	public final void onCancel(DialogInterface dialogInterface){
		handler.cancel();
		tab.setSecurityState(SecurityState.SECURITY_STATE_NOT_SECURE);
		activity.resetTitleAndIcon();
	}
}
