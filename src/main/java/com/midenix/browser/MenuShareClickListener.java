/*
 * Context-menu handler that shares a fixed link, with no title, together with a screenshot of the
 * current tab's main WebView. It returns true to mark the click as consumed.
 */
package com.midenix.browser;

import android.graphics.Bitmap;
import android.view.MenuItem;

final class MenuShareClickListener implements MenuItem.OnMenuItemClickListener {
	private final String url;
    final BrowserActivity activity;
	public MenuShareClickListener(BrowserActivity act,String link){
		activity = act;
		url = link;
	}
	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {
		Bitmap screenshot = activity.captureScreenshot(activity.tabControl.getCurrentTab().getMainWebView());
    	activity.sharePage(activity, null, url, screenshot);
		return true;
	}
}
