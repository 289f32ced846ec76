/*
 * A LinearLayout that stores the context it was built with and paints an opaque white background
 * in each constructor; addView only forwards to the superclass.
 */
package com.midenix.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CustomLayout extends LinearLayout {

	private Context context;
	public CustomLayout(Context context) {
		super(context);
		this.context=context;
		// 0xffffffff is ARGB with full alpha, so nothing behind the layout shows through.
		super.setBackgroundColor(0xffffffff);
	}
	public CustomLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		super.setBackgroundColor(0xffffffff);
	}
	public CustomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs);
		this.context=context;
		super.setBackgroundColor(0xffffffff);
	}
	public void addView(View referenceView) {
		super.addView(referenceView);
	}


}
