/*
 * Adds an elastic pull to a ScrollView. While the outer view sits at its top or bottom, finger
 * moves shift the first child's own scroll offset by 40% of the drag. On release, a ScrollHandler
 * slides that offset back to zero in steps of a tenth. The handler reads and changes flinging,
 * flingDistance and flingStep, which this view sets.
 */
package com.midenix.browser.recent;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ExtendedScrollView extends ScrollView {

	/**
	 * First child, captured after inflation; while it is null, onTouchEvent returns false and no
	 * pull happens.
	 */
	View content;

	private float lastY;
	
	/**
	 * Set on each ACTION_DOWN seen while intercepting and cleared on ACTION_UP; moves pull the
	 * child only while this is true.
	 */
	private boolean pulling;
	
	private Handler scrollHandler = new ScrollHandler(this);
	boolean flinging;
	int flingDistance;
	int flingStep;

	public ExtendedScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ExtendedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			content = getChildAt(0);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			pulling = true;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (content == null) {
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			pulling = false;
			// Let the handler scroll the content back step by step
			if (content.getScrollY() != 0) {
				flinging = true;
				flingDistance = content.getScrollY();
				// Example: an offset of 85 gives a step of 8, so the handler moves it through 77,
				// 69 and on down to 5; the next step would reach -3, which crosses zero, so it
				// lands on 0.
				flingStep = flingDistance / 10;
				scrollHandler.sendEmptyMessage(0);
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			int distance = (int) (lastY - y);
			lastY = y;
			if (pulling) {
				int maxy = content.getMeasuredHeight() - getHeight();
				int scrollY = getScrollY();
				// The outer view counts as at an edge only at 0 or at maxy, the child's measured
				// height minus this view's height.
				boolean ok = (scrollY == 0 || scrollY == maxy);
				if (ok) {
					scrollY = content.getScrollY(); 
					// The pull continues only while the child's offset stays within 200 pixels
					// either way. Any such move also halts a return slide in progress by clearing
					// flinging.
					if (scrollY < 200 && scrollY > -200) {
						content.scrollBy(0, (int)(distance * 0.4f));
						flinging = false;
					}
				}
			}
			break;
		}
		}
		return super.onTouchEvent(event);
	}
}
