/*
 * Animation listener that, when a fade animation ends, clears any view animation left on the
 * target view and sets its alpha back to fully opaque; start, repeat and cancel do nothing.
 */
package com.midenix.browser;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

final class BackgroundFadeListener implements Animator.AnimatorListener  {
	final BackgroundFadeTask task;
	private final View view;
	
	BackgroundFadeListener(BackgroundFadeTask task, View view) {
		this.task = task;
		this.view = view;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		view.clearAnimation();
		// Forces the view to opaque, whatever alpha the animator last applied.
		ViewHelper.setAlpha(view, 1.0f);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}
}
