/*
 * Bookmarks the link that the context menu was opened on.
 */
package com.midenix.browser;

import android.view.MenuItem;

final class MenuBookmarkClickListener implements MenuItem.OnMenuItemClickListener {
    final BrowserActivity activity;
	public MenuBookmarkClickListener(BrowserActivity act){
		activity = act;
	}
	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {
		activity.bookmarkContextMenuLink();
		// Returning true marks the click as handled, so no further menu handling runs.
		return true;
	}
}
