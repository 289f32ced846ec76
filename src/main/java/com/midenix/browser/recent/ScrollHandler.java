/*
 * Runs the return slide of ExtendedScrollView. Each message moves the child's offset one step
 * toward zero, clamps it to zero if the step would cross, and sends the next message. It stops
 * once the distance is zero or flinging is cleared.
 */
package com.midenix.browser.recent;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {
    final ExtendedScrollView owner;

    ScrollHandler(ExtendedScrollView view) {
        owner = view;
    }

    @Override
    public final void handleMessage(Message message) {
        if (owner.flingDistance == 0)
            return;
        if (!owner.flinging)
            return;
        owner.flingDistance
                = (owner.flingDistance - owner.flingStep);
        // Example: distance 5 with step 8 would become -3, which crosses zero, so it is set to 0.
        if (((owner.flingStep < 0) && (owner.flingDistance > 0))
                || ((owner.flingStep > 0) && (owner.flingDistance < 0)))
            owner.flingDistance = 0;
        owner.content.scrollTo(0,
                owner.flingDistance);
        sendEmptyMessage(0);
    }
}
