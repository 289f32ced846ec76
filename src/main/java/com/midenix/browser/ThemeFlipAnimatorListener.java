/*
 * Drives a two-stage flip of a view. After the 0 to 90 degree stage ends, it swaps the background
 * to the moon or sun image and starts the 90 to 180 degree stage. After that stage ends, it hands
 * the view to animateViewOut.
 */
package com.midenix.browser;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class ThemeFlipAnimatorListener implements Animator.AnimatorListener {
	private final View view;
	private final int fromDegrees;
	private final int toDegrees;
	private final boolean isNight;
    final BrowserActivity activity;
	ThemeFlipAnimatorListener(BrowserActivity browserActivity, View view, int fromDegrees, int toDegrees, boolean isNight){
		activity = browserActivity;
		this.view = view;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.isNight = isNight;
	}
	public final void onAnimationCancel(Animator animator) {
	}
	public final void onAnimationEnd(Animator animator){
		view.clearAnimation();
		// Only these two exact degree pairs lead anywhere; for any other range, the end event just
		// clears the animation.
		if(fromDegrees == 0 && toDegrees == 90){
			if(isNight)
		 		view.setBackgroundResource(R.drawable.moon);
	 		else
	 			view.setBackgroundResource(R.drawable.sun);
			activity.flipView(isNight, view, 90 , 180);
			return;
		}else if(fromDegrees == 90 && toDegrees == 180)
	 		activity.animateViewOut(view);
	}
	public final void onAnimationRepeat(Animator animator){
	}
	public final void onAnimationStart(Animator animator){
	}
}
