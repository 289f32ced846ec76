/*
 * LinearLayout that creates one CellLayoutItem for itself on construction and adds nothing else
 * shown here.
 */
package com.midenix.browser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CellLayout extends LinearLayout {
	private CellLayoutItem cellItem;

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cellItem = new CellLayoutItem();
	}
}
