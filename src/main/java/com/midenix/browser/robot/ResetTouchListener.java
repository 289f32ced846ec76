/*
 * Each touch restarts the owner's timeout. Returning false leaves the event unconsumed, so the
 * view's usual touch handling still runs.
 */
package com.midenix.browser.robot;

import android.view.MotionEvent;
import android.view.View;

final class ResetTouchListener implements View.OnTouchListener {
    final RobotManager owner;

    ResetTouchListener(RobotManager rm) {
        owner = rm;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        owner.restartTimeout();
        return false;
    }
}
