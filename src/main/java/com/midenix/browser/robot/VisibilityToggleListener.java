/*
 * On click, gives haptic feedback, switches musicListView between GONE and VISIBLE, and restarts
 * the owner's timeout.
 */
package com.midenix.browser.robot;

import android.view.HapticFeedbackConstants;
import android.view.View;

final class VisibilityToggleListener implements View.OnClickListener {
    final RobotManager owner;

    VisibilityToggleListener(RobotManager rm) {
        owner = rm;
    }

    public final void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

        // Only GONE and VISIBLE are swapped. An INVISIBLE or null list is left as it is, while the
        // timeout restart still runs.
        if (owner.musicListView != null && owner.musicListView.getVisibility() == View.GONE)
            owner.musicListView.setVisibility(View.VISIBLE);
        else if (owner.musicListView != null && owner.musicListView.getVisibility() == View.VISIBLE)
            owner.musicListView.setVisibility(View.GONE);

        owner.restartTimeout();
    }
}
