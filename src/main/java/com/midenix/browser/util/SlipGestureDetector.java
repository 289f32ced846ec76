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

	private SlipGestureDetector(SlipGestureListView list) {
		this.list = list;
	}

	/**
	 * The byte argument is unused; it only selects this constructor.
	 */
	SlipGestureDetector(SlipGestureListView list, byte unused) {
		this(list);
	}

	public final boolean onDown(MotionEvent e) {
		swiped = false;
		return true;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean flag = true;
		int dx;
		int dy;
		int minDownDistance;
		if (swiped)
			return true;
		// Minimum downward distance, in pixels, for a downward fling to be consumed.
		if (UiState.density >= 2D)
			minDownDistance = 580;
		else
			minDownDistance = 380;
		if (e1 != null && e2 != null) {
			// Start minus end, so dx and dy are positive when the finger moved left or up.
			dx = Math.round(e1.getX() - e2.getX());
			dy = Math.round(e1.getY() - e2.getY());
			// Left swipe: more than 80 px leftward, vertical dy under 90 (any downward move
			// passes), and x velocity below -2400.
			if (dx > 80 && dy < 90 && velocityX < -2400F) {
				if (list.slipListener != null)
					list.slipListener.onSwipeLeft();
			} else if (dx < -80 && dy < 90 && velocityX > 2400F) {
				// a right swipe is consumed without any action
			} else if (dy > 80 && velocityY < -600F) {
				if (list.slipListener != null)
					list.slipListener.onSwipeUp();
			} else if (dy >= -minDownDistance || !(velocityY > 600F)) {
				flag = false;
			}
		}
		swiped = flag;
		return flag;
	}

	public final void onLongPress(MotionEvent e) {
		SlipGestureListView.markSwipeCancelled(list);
		Log.d("Slip", (new StringBuilder()).append("onLongPress(): isLongPress=")
				.append(list.swipeCancelled).toString());
	}

	/**
	 * Reuses the fling test with tracker velocities in px/s capped at 8000, so a scroll can fire a
	 * swipe mid-gesture; a gesture fires one swipe at most.
	 */
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		VelocityTracker tracker = list.velocityTracker;
		tracker.computeCurrentVelocity(1000, 8000F);
		return onFling(e1, e2, (int) tracker
				.getXVelocity(), (int) tracker.getYVelocity());
	}

	public final void onShowPress(MotionEvent e) {
	}

	/**
	 * A tap while the edit bar is shown hides the keyboard and switches to voice. Always returns
	 * false, so the tap is not consumed.
	 */
	public final boolean onSingleTapUp(MotionEvent e) {
		BrowserActivity activity = BrowserActivity.getInstance();
		if (activity != null && RobotManager.getInstance(list.context).editBottomBar.isShown()) {
			((InputMethodManager) list.context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.inputView.getWindowToken(), 0);
			RobotManager.getInstance(list.context).switchToVoice();
		}
		return false;
	}
}
