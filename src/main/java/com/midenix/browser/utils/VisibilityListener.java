/*
 * Listener for ViewAnimator.fadeInSlideFrom. It sets the view GONE when the animation starts and
 * VISIBLE when it ends, and never calls the shared callback.
 */
package com.midenix.browser.utils;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityListener implements
		Animation.AnimationListener {
	
	private final View view;

	VisibilityListener(View v) {
		this.view = v;
	}

	@Override
	public final void onAnimationEnd(Animation a) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation a) {
		// nothing to do here
	}

	@Override
	public final void onAnimationStart(Animation a) {
		view.setVisibility(View.GONE);
	}
}
