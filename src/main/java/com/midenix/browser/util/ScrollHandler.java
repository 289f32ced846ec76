/*
 * Steps savedScrollY toward zero by settleStep every 5 ms while settling is set. A step that would
 * cross zero is clamped to zero, and slipView is then scrolled to the new offset.
 */
package com.midenix.browser.util;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

	final SlipGestureListView list;

	ScrollHandler(SlipGestureListView list) {
		this.list = list;
	}

	public final void handleMessage(Message message) {
		if (list.savedScrollY != 0 && list.settling) {
			list.savedScrollY = list.savedScrollY - list.settleStep;
			if (list.settleStep < 0 && list.savedScrollY > 0
					|| list.settleStep > 0 && list.savedScrollY < 0)
				list.savedScrollY = 0;
			list.slipView.scrollTo(0, list.savedScrollY);
			sendEmptyMessageDelayed(0, 5L);
		}
	}
}
