/*
 * Animation listener that, once its animation ends, asks the browser activity to flip the given
 * view from 0 to 90 degrees, passing the night flag along. Cancel, repeat and start events are
 * ignored.
 */
package com.midenix.browser;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class FlipOutAnimatorListener implements Animator.AnimatorListener {
	private final boolean night;
	private final View view;
    final BrowserActivity activity;
	 FlipOutAnimatorListener(BrowserActivity browserActivity, boolean night, View flippedView){
		activity = browserActivity;
		this.night = night;
		view = flippedView;
	}
	 public final void onAnimationCancel(Animator animator) {
	 }
	 public final void onAnimationEnd(Animator animator) {
	 	// The two branches differ only in the night value given to flipView.
	 	if(night){
	 		activity.flipView(true, view, 0, 90);
	 		return;
	 	}else{
	 		activity.flipView(false, view, 0, 90);
	 	}
	 }
	 public final void onAnimationRepeat(Animator animator) {
	 }
	 public final void onAnimationStart(Animator animator)
	 {
	 }
}
