/*
 * Listener for ViewAnimator's scale-and-fade sets. It makes its view visible when the animation
 * starts and runs the shared callback's end hook when it finishes.
 */
package com.midenix.browser.utils;

import android.view.View;
import android.view.animation.Animation;

final class AlphaScaleShowListener 
	implements Animation.AnimationListener {
	
	private final View view;

	AlphaScaleShowListener(View v) {
		view = v;
	}

	@Override
	public final void onAnimationEnd(Animation a) {
		// The callback is read when the animation ends, so a callback cleared before then is
		// skipped.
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
