/*
 * Animation listener that pushes the activity's current night mode to the tab control when the
 * animation starts. When it ends, it clears the view's animation and removes the flip overlay from
 * the root layout.
 */
package com.midenix.browser;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class RemoveViewAnimatorListener implements Animator.AnimatorListener {
	 private final View view;
	 final BrowserActivity activity;
	 RemoveViewAnimatorListener(BrowserActivity browserActivity, View view){
		activity = browserActivity;
		this.view = view;
	}
	 public final void onAnimationCancel(Animator animator) {
		
	 }
	 public final void onAnimationEnd(Animator animator) {
		 view.clearAnimation();
		 activity.rootLayout.removeView(activity.flipOverlay);
	 }
	 public final void onAnimationRepeat(Animator animator) {
	 }
	 public final void onAnimationStart(Animator animator){
	 	activity.tabControl.setNightMode(activity.nightMode);
	 }
}
