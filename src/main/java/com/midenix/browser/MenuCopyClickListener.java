/*
 * Copies a fixed piece of text to the clipboard when its menu item is clicked.
 */
package com.midenix.browser;

import android.view.MenuItem;

final class MenuCopyClickListener implements MenuItem.OnMenuItemClickListener {
	private final CharSequence text;
    final BrowserActivity activity;
	public MenuCopyClickListener(BrowserActivity act,CharSequence text){
		activity = act;
		// The text is fixed when the listener is built, so the click copies what was captured
		// then.
		this.text = text;
	}
	@Override
	public boolean onMenuItemClick(MenuItem menuitem) {
		activity.copyToClipboard(text);
		return true;
	}
}
