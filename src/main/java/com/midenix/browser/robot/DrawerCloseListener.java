package com.midenix.browser.robot;

import com.midenix.browser.ui.OnDrawerCloseListener;

/**
 * The drawer closed and the chat shows: the list goes to its latest row.
 */
final class DrawerCloseListener implements OnDrawerCloseListener {
    final RobotManager panel;

    DrawerCloseListener(RobotManager robotManager) {
        panel = robotManager;
    }

    public final void onDrawerClosed() {
        panel.robotList.setSelection(panel.robotList.getCount() - 1);
    }
}
