package com.midenix.browser.robot;

import com.midenix.browser.util.OnSwipeListener;

/**
 * A left swipe on the chat list opens the drawer of card pages; an upward swipe scrolls as usual.
 */
final class SlipListener implements OnSwipeListener {
    final RobotManager panel;

    SlipListener(RobotManager robotManager) {
        panel = robotManager;
    }

    public final void onSwipeLeft() {
        if (panel.multiDrawer != null && !panel.multiDrawer.isOpened()) {
            panel.multiDrawer.animateOpen();
        }
    }

    public final void onSwipeUp() {
    }
}
