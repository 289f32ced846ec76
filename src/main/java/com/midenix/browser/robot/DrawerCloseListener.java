package com.midenix.browser.robot;

import com.midenix.browser.ui.OnItemChangeListener;

/**
 * The drawer closed and the chat shows: the list goes to its latest row.
 */
final class DrawerCloseListener implements OnItemChangeListener {
    final RobotManager panel;

    DrawerCloseListener(RobotManager robotManager) {
        panel = robotManager;
    }

    public final void onItemChanged() {
        panel.robotList.setSelection(panel.robotList.getCount() - 1);
    }
}
