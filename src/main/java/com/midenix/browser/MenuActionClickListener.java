package com.midenix.browser;

import android.view.MenuItem;

final class MenuActionClickListener implements MenuItem.OnMenuItemClickListener {
    final BrowserActivity activity;
	public MenuActionClickListener(BrowserActivity act){
		activity = act;
	}
	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {
		activity.performMenuAction();
		return true;
	}
}
