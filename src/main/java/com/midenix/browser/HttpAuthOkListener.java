/*
 * Accept handler for the HTTP authentication dialog. It reads the user name and password fields
 * from the dialog layout, saves them for the host and realm, answers the pending request with
 * them, and then clears the activity's dialog and handler references.
 */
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
	HttpAuthOkListener(BrowserActivity browserActivity, View dialogView, String hostName, String realmName, HttpAuthHandler handler){
		activity = browserActivity;
		view = dialogView;
		host = hostName;
		realm = realmName;
		authHandler = handler;
	}
	public final void onClick(DialogInterface dialog, int which){
		String username = ((EditText)view.findViewById(R.id.username_edit)).getText().toString();
		String password = ((EditText)view.findViewById(R.id.password_edit)).getText().toString();
		// Credentials are saved before proceed is called, and they are saved and sent exactly as
		// typed, empty strings included.
		activity.saveHttpAuthCredentials(host, realm, username, password);
		authHandler.proceed(username, password);
		activity.clearHttpAuthDialog();
		activity.clearHttpAuthHandler();
	}
}
