/*
 * Runnable that sets a loaded bitmap as the background of a LazyItem's view, or a default drawable
 * when the bitmap is null. It then fades that view in from transparent to opaque over one second.
 */
package com.midenix.browser;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

final class BackgroundFadeTask implements Runnable {
	public BackgroundFadeTask(LazyImageLoader owner, Bitmap bitmap, LazyItem item) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.item = item;
	}

	final LazyImageLoader owner;

	Bitmap bitmap;

	LazyItem item;

	@Override
	public final void run() {
		// A null bitmap falls back to the stock home list background resource.
		if (bitmap != null) {
			item.view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			item.view.setBackgroundResource(R.drawable.home_applist_background);
		}

		// Animate gradually change the alpha channel
		View view = item.view;
		// Animates the view's alpha property by name, from 0 (invisible) to 1 (opaque).
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alphaAnimator);
		animatorSet.setDuration(1000);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		// The listener sets alpha back to 1 when the animation ends.
		animatorSet.addListener(new BackgroundFadeListener(this, view));
		animatorSet.start();
	}
}
