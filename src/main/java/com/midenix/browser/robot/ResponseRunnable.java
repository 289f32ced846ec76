/*
 * Passes config to owner.addMessage with 2, adding a false argument when animated is false. A
 * config body of "solo" also adds a message with 4 and the owner's lastText.
 */
package com.midenix.browser.robot;

import com.midenix.browser.robot.action.PopupConfig;

final class ResponseRunnable implements Runnable {
    final RobotManager owner;
    private final boolean animated;
    private final PopupConfig config;

    ResponseRunnable(RobotManager rm, boolean animated, PopupConfig config) {
        owner = rm;
        this.animated = animated;
        this.config = config;
    }

    public final void run() {
        if (!animated) {
            owner.addMessage(2, null, config, false);
        } else {
            owner.addMessage(2, null, config);
        }
        if (config.getBody() != null && config.getBody().equals("solo")) {
            owner.addMessage(4, owner.lastText, null);
        }
    }
}
