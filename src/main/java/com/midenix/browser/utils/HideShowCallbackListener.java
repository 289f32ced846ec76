/*
 * Listener for ViewAnimator.fadeIn. It hides the view when the animation starts and shows it when
 * it ends, calling the shared callback's start and end hooks at those points.
 */
package com.midenix.browser.utils;

import android.view.View;
import android.view.animation.Animation;

final class HideShowCallbackListener 
	implements Animation.AnimationListener {
	
	private final View view;

	HideShowCallbackListener(View v) {
		view = v;
	}

	@Override
	public final void onAnimationEnd(Animation a) {
		// Visibility is set before the end hook, so the callback already sees the view shown.
		view.setVisibility(View.VISIBLE);
		if(ViewAnimator.callback != null){
			ViewAnimator.callback.OnAnimationEnd();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation a) {
		// nothing to do here
	}

	@Override
	public final void onAnimationStart(Animation a) {
		view.setVisibility(View.GONE);
		if(ViewAnimator.callback != null){
			ViewAnimator.callback.OnAnimationStart();
		}
	}
	
}
