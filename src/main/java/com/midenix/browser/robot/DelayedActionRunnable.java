package com.midenix.browser.robot;

import com.midenix.browser.robot.util.RobotAction;

/**
 * Runs the action again after an open that failed.
 */
final class DelayedActionRunnable implements Runnable {
    final RobotManager owner;
    private final RobotAction action;

    DelayedActionRunnable(RobotManager rm, RobotAction action) {
        owner = rm;
        this.action = action;
    }

    public final void run() {
        owner.executeAction(action);
    }
}
