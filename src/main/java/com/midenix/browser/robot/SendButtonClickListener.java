/*
 * Hands a click straight to RobotManager.sendFromInput with the panel given at construction, and
 * ignores the clicked view.
 */
package com.midenix.browser.robot;

import android.view.View;

/**
 * btn_msg_send sends the typed text.
 */
final class SendButtonClickListener implements View.OnClickListener {
    final RobotManager panel;

    SendButtonClickListener(RobotManager robotManager) {
        panel = robotManager;
    }

    public final void onClick(View view) {
        RobotManager.sendFromInput(panel);
    }
}
