/*
 * Dialog click handler that removes every child of the browser activity's view container,
 * whichever dialog button triggered it.
 */
package com.midenix.browser;

import android.content.DialogInterface;

final class ClearViewsClickListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
	ClearViewsClickListener(BrowserActivity browserActivity){
		activity = browserActivity;
	}
	public final void onClick(DialogInterface dialog, int which){
		activity.viewContainer.removeAllViews();
	}
}
