package com.midenix.browser.util;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.inputmethod.InputMethodManager;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.robot.RobotManager;

final class SlipGestureDetector implements
		android.view.GestureDetector.OnGestureListener {
	final SlipGestureListView list;
	/** Set once a gesture has been taken as a swipe, until the next down. */
	private boolean swiped;

	private SlipGestureDetector(SlipGestureListView slipgesturelistview) {
		list = slipgesturelistview;
	}

	/**
	 * The byte argument is unused; it only selects this constructor.
	 */
	SlipGestureDetector(SlipGestureListView slipgesturelistview, byte byte0) {
		this(slipgesturelistview);
	}

	public final boolean onDown(MotionEvent motionevent) {
		swiped = false;
		return true;
	}

	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
		boolean flag = true;
		int j;
		int k;
		int l;
		if (swiped)
			return true;
		// Minimum downward distance, in pixels, for a downward fling to be consumed.
		if (UiState.density >= 2D)
			l = 580;
		else
			l = 380;
		if (motionevent != null && motionevent1 != null) {
			// Start minus end, so j and k are positive when the finger moved left or up.
			j = Math.round(motionevent.getX() - motionevent1.getX());
			k = Math.round(motionevent.getY() - motionevent1.getY());
			// Left swipe: more than 80 px leftward, vertical k under 90 (any downward move
			// passes), and x velocity below -2400.
			if (j > 80 && k < 90 && f < -2400F) {
				if (list.slipListener != null)
					list.slipListener.onSwipeLeft();
			} else if (j < -80 && k < 90 && f > 2400F) {
				// a right swipe is consumed without any action
			} else if (k > 80 && f1 < -600F) {
				if (list.slipListener != null)
					list.slipListener.onSwipeUp();
			} else if (k >= -l || !(f1 > 600F)) {
				flag = false;
			}
		}
		swiped = flag;
		return flag;
	}

	public final void onLongPress(MotionEvent motionevent) {
		SlipGestureListView.markSwipeCancelled(list);
		Log.d("Slip", (new StringBuilder()).append("onLongPress(): isLongPress=")
				.append(list.swipeCancelled).toString());
	}

	/**
	 * Reuses the fling test with tracker velocities in px/s capped at 8000, so a scroll can fire a
	 * swipe mid-gesture; a gesture fires one swipe at most.
	 */
	public final boolean onScroll(MotionEvent motionevent1, MotionEvent motionevent2, float f, float f1) {
		VelocityTracker velocitytracker1 = list.velocityTracker;
		velocitytracker1.computeCurrentVelocity(1000, 8000F);
		return onFling(motionevent1, motionevent2, (int) velocitytracker1
				.getXVelocity(), (int) velocitytracker1.getYVelocity());
	}

	public final void onShowPress(MotionEvent motionevent) {
	}

	/**
	 * A tap while the edit bar is shown hides the keyboard and switches to voice. Always returns
	 * false, so the tap is not consumed.
	 */
	public final boolean onSingleTapUp(MotionEvent motionevent) {
		BrowserActivity ma = BrowserActivity.getInstance();
		if (ma != null && RobotManager.getInstance(list.context).editBottomBar.isShown()) {
			((InputMethodManager) list.context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(ma.inputView.getWindowToken(), 0);
			RobotManager.getInstance(list.context).switchToVoice();
		}
		return false;
	}
}
