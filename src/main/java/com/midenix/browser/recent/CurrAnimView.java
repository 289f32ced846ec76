/*
 * A plain RelativeLayout with no behavior of its own; the one-argument constructor passes a null
 * attribute set.
 */
package com.midenix.browser.recent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CurrAnimView extends RelativeLayout {

	public CurrAnimView(Context context) {
		this(context, null);
	}
	
	public CurrAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
