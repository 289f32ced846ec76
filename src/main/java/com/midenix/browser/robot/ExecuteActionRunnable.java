/*
 * Holds one RobotAction so that RobotManager.executeAction can be run for it later through the
 * Runnable interface; run does nothing else.
 */
package com.midenix.browser.robot;

import com.midenix.browser.robot.util.RobotAction;

final class ExecuteActionRunnable implements Runnable {
    final RobotManager owner;
    private final RobotAction action;
    private final String query;

    ExecuteActionRunnable(RobotManager rm, RobotAction action, String query) {
        owner = rm;
        this.action = action;
        this.query = query;
    }

    public final void run() {
        owner.executeAction(action);
    }
}
