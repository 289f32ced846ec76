package com.midenix.browser;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

final class HttpAuthOkListener implements DialogInterface.OnClickListener {
	private final View view;
	private final String host;
	private final String realm;
	private final HttpAuthHandler authHandler;
    final BrowserActivity activity;
	HttpAuthOkListener(BrowserActivity browserActivity, View view2, String s, String s1, HttpAuthHandler httpauthhandler){
		activity = browserActivity;
		view = view2;
		host = s;
		realm = s1;
		authHandler = httpauthhandler;
	}
	public final void onClick(DialogInterface dialoginterface, int i){
		String s = ((EditText)view.findViewById(R.id.username_edit)).getText().toString();
		String s1 = ((EditText)view.findViewById(R.id.password_edit)).getText().toString();
		activity.saveHttpAuthCredentials(host, realm, s, s1);
		authHandler.proceed(s, s1);
		activity.clearHttpAuthDialog();
		activity.clearHttpAuthHandler();
	}
}
