/*
 * Read-only holder for one theme choice: the id passed to the activity when it is picked, plus the
 * icon and label shown in its row.
 */
package com.midenix.browser.theme;

import android.graphics.drawable.Drawable;

public final class ThemeItem {
	private int id;
	private Drawable icon;
	private String label;

	public ThemeItem(int id, Drawable icon, String label) {
		this.id = id;
		this.icon = icon;
		this.label = label;
	}

	public final int getId() {
		return this.id;
	}

	public final Drawable getIcon() {
		return this.icon;
	}

	public final String getLabel() {
		return this.label;
	}

	public final String toString() {
		return "" + "id: " + this.id + ", " + "icon: " + this.icon + ", "
				+ "label: " + this.label;
	}
}
