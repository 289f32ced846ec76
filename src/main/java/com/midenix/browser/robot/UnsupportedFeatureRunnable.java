/*
 * Tries featureName as a command through CommandDispatcher. Only when that returns false does it
 * reply that the feature is not supported yet.
 */
package com.midenix.browser.robot;

import com.midenix.browser.robot.action.CommandDispatcher;

final class UnsupportedFeatureRunnable implements Runnable {
    final RobotManager owner;
    private final String featureName;

    UnsupportedFeatureRunnable(RobotManager rm, String featureName) {
        owner = rm;
        this.featureName = featureName;
    }

    public final void run() {
        if (!CommandDispatcher.executeCommand(owner.context, featureName)) {
            owner.reply("暂不支持" + featureName + "请关注版本升级！", false);
        }
    }
}
