package com.midenix.browser;

import android.view.MenuItem;

final class MenuTitleClickListener implements MenuItem.OnMenuItemClickListener {
	private final CharSequence title;
    final BrowserActivity activity;
	public MenuTitleClickListener(BrowserActivity act,CharSequence text){
		activity = act;
		title = text;
	}
	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {
		activity.copyToClipboard(title);
		return true;
	}
}
