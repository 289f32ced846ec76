package com.midenix.browser.robot;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the chat list stops the answer being spoken; the list still handles the touch.
 */
final class ListTouchListener implements View.OnTouchListener {
    final RobotManager panel;

    ListTouchListener(RobotManager robotManager) {
        panel = robotManager;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            panel.voice.stopSpeak();
        }
        return false;
    }
}
