package com.midenix.browser;

import android.graphics.Bitmap;
import android.view.MenuItem;

final class MenuShareClickListener implements MenuItem.OnMenuItemClickListener {
	private final String url;
    final BrowserActivity activity;
	public MenuShareClickListener(BrowserActivity act,String string){
		activity = act;
		url = string;
	}
	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {
		Bitmap bitmap1 = activity.captureScreenshot(activity.tabControl.getCurrentTab().getMainWebView());
    	activity.sharePage(activity, null, url, bitmap1);
		return true;
	}
}
