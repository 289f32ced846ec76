/*
 * ListView that always allows over-scroll and replaces the vertical over-scroll limit with 100 dp
 * converted to pixels. As a Runnable, it also eases a scroll offset back to zero over repeated
 * frames.
 */
package com.midenix.browser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.Logger;

public class ExtendedListView extends ListView implements Runnable {
	private static int overScrollDp = 100;
	private float scrollVelocity;
	private int scrollOffset;
	private int scrollStep = 10;
	private boolean scrollUp;
	private BrowserActivity activity;
	private int overScrollRange;

	public ExtendedListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if ((context instanceof BrowserActivity)) {
			activity = (BrowserActivity) context;
		}
		// A density of 2.0 gives 200 pixels. This line reads activity, so the context must be a
		// BrowserActivity.
		overScrollRange = (int) (activity.getResources().getDisplayMetrics().density * overScrollDp);
		this.setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {
		Logger.logCaller("deltaY: " + deltaY + ", " + "scrollY: " + scrollY + ", " + "scrollRangeY: " + scrollRangeY + ", " + "maxOverScrollY: " + maxOverScrollY + ", " + "isTouchEvent: " + isTouchEvent);

		// Passes overScrollRange in place of maxOverScrollY; the parent's result is only logged,
		// and true is always returned.
		boolean canYOver = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, this.overScrollRange, isTouchEvent);
		Logger.logCaller("isScrolled: " + canYOver);
		return true;
	}

	public void run() {
		// Step the offset back toward zero, a little faster on each frame
		this.scrollOffset = (this.scrollOffset > 0 ? -this.scrollStep : this.scrollStep) + this.scrollOffset;
		scrollTo(0, this.scrollOffset);
		// scrollUp tells which side of zero the offset started on. Crossing zero snaps to 0 and
		// clears the velocity; otherwise the next frame runs 5 ms later.
		if ((this.scrollUp && this.scrollOffset <= 0)
				|| (!this.scrollUp && this.scrollOffset >= 0)) {
			scrollTo(0, 0);
			this.scrollOffset = 0;
			this.scrollVelocity = 0.0F;
		} else {
			this.scrollStep = (1 + this.scrollStep);
			postDelayed(this, 5L);
		}
	}
}
