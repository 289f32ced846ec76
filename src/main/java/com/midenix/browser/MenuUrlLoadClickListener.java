/*
 * Context-menu handler that opens the link given at construction through the activity and returns
 * true to consume the click.
 */
package com.midenix.browser;

import android.view.MenuItem;

final class MenuUrlLoadClickListener implements MenuItem.OnMenuItemClickListener {
	private final String url;
    final BrowserActivity activity;
	public MenuUrlLoadClickListener(BrowserActivity act,String link){
		activity = act;
		url = link;
	}
	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {
		activity.openUrl(url);
		return true;
	}
}
