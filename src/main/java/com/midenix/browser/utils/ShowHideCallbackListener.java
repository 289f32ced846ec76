/*
 * Listener for ViewAnimator.fadeOutSlideDown. It shows the view when the animation starts and sets
 * it GONE when it ends, calling the shared callback's start and end hooks at those moments.
 */
package com.midenix.browser.utils;

import android.view.View;
import android.view.animation.Animation;

final class ShowHideCallbackListener 
	implements Animation.AnimationListener {
	
	private final View view;

	ShowHideCallbackListener(View v) {
		view = v;
	}

	@Override
	public final void onAnimationEnd(Animation a) {
		// GONE is set before the end hook, so the callback sees the view already out of layout.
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
		if(ViewAnimator.callback != null){
			ViewAnimator.callback.OnAnimationStart();
		}
	}
	
}
