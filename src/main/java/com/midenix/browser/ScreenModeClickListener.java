/*
 * Click handler that calls onFullScreenClick only while the activity is in full-screen mode;
 * otherwise the click does nothing.
 */
package com.midenix.browser;

import android.view.View;

final class ScreenModeClickListener implements View.OnClickListener {
	final BrowserActivity activity;
	ScreenModeClickListener(BrowserActivity browserActivity){
		activity = browserActivity;
	}
	public void onClick(View view){
		if(activity.fullScreen)
			activity.onFullScreenClick();
	}
}
