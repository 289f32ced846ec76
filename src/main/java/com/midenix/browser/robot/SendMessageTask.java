package com.midenix.browser.robot;

import java.util.TimerTask;

final class SendMessageTask extends TimerTask {
    final RobotManager owner;

    SendMessageTask(RobotManager rm) {
        owner = rm;
    }

    @Override
    public final void run() {
        // Runs on the Timer thread, so it only posts message 100 to the handler.
        owner.handler.sendEmptyMessage(100);
    }
}
