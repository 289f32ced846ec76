/*
 * Applies a reorder step when a drag animation finishes. Any animation start raises
 * needsReorderFlag. Only the end of the animation whose toString matches lastAnimationTag moves
 * the item, advances initialPosition to the drop position and clears the flag.
 */
package com.midenix.browser.util;

import android.view.animation.Animation;

final class ScrollAnimationListener implements
		android.view.animation.Animation.AnimationListener {

	private final CardGridAdapter adapter;
	final ScrollLayout layout;

	ScrollAnimationListener(ScrollLayout layout, CardGridAdapter adapter) {
		this.layout = layout;
		this.adapter = adapter;
	}

	public final void onAnimationEnd(Animation a) {
		if (a.toString().equalsIgnoreCase(layout.lastAnimationTag)) {
			adapter.moveItem(layout.initialPosition, layout.dropItemPosition);
			layout.initialPosition = layout.dropItemPosition;
			layout.needsReorderFlag = false;
		}
	}

	public final void onAnimationRepeat(Animation animation) {

	}

	public final void onAnimationStart(Animation animation) {
		layout.needsReorderFlag = true;
	}
}
