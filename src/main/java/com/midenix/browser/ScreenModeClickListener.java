package com.midenix.browser;

import android.view.View;

final class ScreenModeClickListener implements View.OnClickListener {
	final BrowserActivity activity;
	ScreenModeClickListener(BrowserActivity mMainActivity){
		activity = mMainActivity;
	}
	public void onClick(View paramView){
		if(activity.fullScreen)
			activity.onFullScreenClick();
	}
}
