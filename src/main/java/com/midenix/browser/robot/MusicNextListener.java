/*
 * On click, starts WidgetMusicService with the command next and restarts the owner's timeout, so
 * using this control counts as activity.
 */
package com.midenix.browser.robot;

import android.content.Intent;
import android.view.View;

import com.midenix.browser.robot.action.WidgetMusicService;

final class MusicNextListener implements View.OnClickListener {
    final RobotManager owner;

    MusicNextListener(RobotManager rm) {
        owner = rm;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(owner.context, WidgetMusicService.class);
        intent.putExtra("command", "next");
        owner.context.startService(intent);
        owner.restartTimeout();
    }
}
