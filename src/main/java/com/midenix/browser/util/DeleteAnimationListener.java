/*
 * Posts message what 2011 with the captured cell position to the adapter's handler when the delete
 * animation ends, so the removal runs as a separate handler message after the animation.
 */
package com.midenix.browser.util;

import android.os.Message;
import android.view.animation.Animation;

final class DeleteAnimationListener implements
		android.view.animation.Animation.AnimationListener {
	private final int position;
	final DeleteClickListener clickListener;

	DeleteAnimationListener(DeleteClickListener clickListener, int position) {
		this.clickListener = clickListener;
		this.position = position;
	}

	public final void onAnimationEnd(Animation animation) {
		Message message = new Message();
		message.what = 2011;
		message.obj = position;
		clickListener.adapter.handler.sendMessage(message);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
