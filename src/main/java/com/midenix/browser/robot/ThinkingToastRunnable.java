/*
 * Shows a short please-wait toast only if the owner is still waitingReply when this runs, so a
 * reply that arrived in the meantime suppresses it.
 */
package com.midenix.browser.robot;

import android.widget.Toast;

final class ThinkingToastRunnable implements Runnable {
    final RobotManager owner;

    ThinkingToastRunnable(RobotManager rm) {
        owner = rm;
    }

    @Override
    public final void run() {
        if (owner.waitingReply) {
            Toast.makeText(owner.context, "Solo正在努力思考，请稍等 . . .", Toast.LENGTH_SHORT).show();
        }
    }
}
