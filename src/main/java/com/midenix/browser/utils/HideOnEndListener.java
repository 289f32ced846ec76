/*
 * Listener for fadeOutSlideBy. The view is shown while it animates and set GONE when the animation
 * ends, and then the shared callback's end hook runs. No start hook fires.
 */
package com.midenix.browser.utils;

import android.view.View;
import android.view.animation.Animation;

final class HideOnEndListener implements Animation.AnimationListener {
	
	private final View view;

	HideOnEndListener(View v) {
		view = v;
	}

	@Override
	public final void onAnimationEnd(Animation a) {
		view.setVisibility(View.GONE);
		if(null != ViewAnimator.callback){
			ViewAnimator.callback.OnAnimationEnd();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation a) {
		// nothing to do here
	}

	@Override
	public final void onAnimationStart(Animation a) {
		view.setVisibility(View.VISIBLE);
	}
	
}
