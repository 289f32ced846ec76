/*
 * On click, opens the clear-history dialog from RobotUtils, passing the BrowserActivity instance,
 * the owner's context and the fixed argument 2.
 */
package com.midenix.browser.robot;

import android.view.View;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.robot.util.RobotUtils;

final class ClearChatClickListener implements View.OnClickListener {
    final RobotManager owner;

    ClearChatClickListener(RobotManager rm) {
        owner = rm;
    }

    public final void onClick(View view) {
        RobotUtils.showClearHistoryDialog(BrowserActivity.getInstance(), owner.context,2);
    }
}
