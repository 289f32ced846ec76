/*
 * An auto-complete text field that hands the back key to the browser activity before the input
 * method sees it, runs suggestion filtering at every input length, and exposes the IME and
 * drop-down controls as final public methods.
 */
package com.midenix.browser;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public class CusAutoCompleteTextView extends AutoCompleteTextView {
	
	public CusAutoCompleteTextView(Context context) {
		super(context);
	}

	public CusAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void showIme() {
		super.ensureImeVisible(true);
	}
	
	public final void forceDropDownVisible(boolean forceVisible) {
		super.setDropDownAlwaysVisible(forceVisible);
	}
	
	/** KEYCODE_BACK 传递*/
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		boolean retVal = false;
		
		// The back key is consumed on both down and up events, so the input method never gets it.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			retVal = true;
			// Only the up event calls onImeBackPressed, so one press triggers it once rather than
			// twice.
			if(event.getAction() == KeyEvent.ACTION_UP) {
				BrowserActivity.getInstance().onImeBackPressed();
			}
		}
		else {
			// Keys other than back take the normal pre-IME path, then the input method's.
			retVal = super.dispatchKeyEventPreIme(event); 
		}
		
		return retVal;
	}
	
	/** 任何输入长度都触发过滤 */
	@Override
	public boolean enoughToFilter() {
		// Returning true means filtering runs even for empty text, which is what a threshold of
		// zero would give.
		return true;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

}
