/*
 * Listener for ViewAnimator.zoomIn. It makes the view visible as the scale-up starts and runs the
 * shared callback's end hook when it finishes. No start hook fires.
 */
package com.midenix.browser.utils;

import android.view.View;
import android.view.animation.Animation;

final class ScaleInShowListener implements Animation.AnimationListener {
	
	private final View view;

	ScaleInShowListener(View v) {
		view = v;
	}

	@Override
	public final void onAnimationEnd(Animation a) {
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
