package com.midenix.browser.robot;

/**
 * Wraps reset so it can be handed over as a Runnable.
 */
final class ResetRunnable implements Runnable {
    final RobotManager owner;

    ResetRunnable(RobotManager rm) {
        owner = rm;
    }

    @Override
    public final void run() {
        owner.reset();
    }
}
