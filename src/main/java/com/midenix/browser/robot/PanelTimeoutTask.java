/*
 * When the timer fires, it sends message 100 to the owner's handler, so the timeout is handled on
 * that handler's thread and not on the Timer thread.
 */
package com.midenix.browser.robot;

import java.util.TimerTask;

final class PanelTimeoutTask extends TimerTask {
    final RobotManager owner;

    PanelTimeoutTask(RobotManager rm) {
        owner = rm;
    }

    @Override
    public final void run() {
        owner.handler.sendEmptyMessage(100);
    }
}
