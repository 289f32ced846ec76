/*
 * Clears any animation set on the owner's voiceAnimView, then removes the view from layout with
 * GONE.
 */
package com.midenix.browser.robot;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final RobotManager owner;

    HideViewRunnable(RobotManager rm) {
        owner = rm;
    }

    public final void run() {
        owner.voiceAnimView.setAnimation(null);
        owner.voiceAnimView.setVisibility(View.GONE);
    }
}
