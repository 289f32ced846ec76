/*
 * Caches a row's icon and label views and the ThemeItem last bound to that row; it is stored as
 * the row view's tag.
 */
package com.midenix.browser.theme;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	TextView label;
	ThemeItem item;
	final ThemeList themeList;

	private ViewHolder(ThemeList themeList) {
		this.themeList = themeList;
	}

	ViewHolder(ThemeList themeList, byte unused) {
		this(themeList);
	}
}
