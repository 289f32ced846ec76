package com.midenix.browser.robot;

/**
 * Wraps reset so it can be handed over as a Runnable.
 */
final class ProcessRunnable implements Runnable {
    final RobotManager owner;

    ProcessRunnable(RobotManager rm) {
        owner = rm;
    }

    @Override
    public final void run() {
        owner.reset();
    }
}
