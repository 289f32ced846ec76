/*
 * SlipGestureDetector calls these when a fling or scroll passes its swipe thresholds.
 */
package com.midenix.browser.util;

public interface OnSwipeListener {

	public abstract void onSwipeLeft();

	public abstract void onSwipeUp();
	
}
