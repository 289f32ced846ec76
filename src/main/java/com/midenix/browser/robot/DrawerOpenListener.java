package com.midenix.browser.robot;

import com.midenix.browser.ui.OnDrawerOpenListener;

/**
 * The drawer of card pages opened over the chat: the edit bar gives way to the speak bar.
 */
final class DrawerOpenListener implements OnDrawerOpenListener {
    final RobotManager panel;

    DrawerOpenListener(RobotManager robotManager) {
        panel = robotManager;
    }

    public final void onDrawerOpened() {
        if (panel.editBottomBar != null && panel.editBottomBar.getVisibility() == android.view.View.VISIBLE) {
            panel.switchToVoice();
        }
    }
}
