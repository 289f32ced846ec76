package com.midenix.browser;

import android.content.DialogInterface;

final class ClearViewsClickListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
	ClearViewsClickListener(BrowserActivity browserActivity){
		activity = browserActivity;
	}
	public final void onClick(DialogInterface dialoginterface, int i){
		activity.viewContainer.removeAllViews();
	}
}
