package com.midenix.browser.robot;

import android.view.View;

/**
 * The text_input button swaps the speak bar for the edit bar.
 */
final class TextInputClickListener implements View.OnClickListener {
    final RobotManager panel;

    TextInputClickListener(RobotManager robotManager) {
        panel = robotManager;
    }

    public final void onClick(View view) {
        panel.showEditBar();
        panel.messageText.requestFocus();
    }
}
