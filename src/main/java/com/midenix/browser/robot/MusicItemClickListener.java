/*
 * On a tap on a list entry, stores the tapped position as WidgetMusicService's current index, then
 * starts that service with the command prepare and the index as the extra current.
 */
package com.midenix.browser.robot;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.midenix.browser.robot.action.WidgetMusicService;

final class MusicItemClickListener implements AdapterView.OnItemClickListener {
    final RobotManager owner;

    MusicItemClickListener(RobotManager rm) {
        owner = rm;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WidgetMusicService.setCurrentIndex(position);
        Intent intent = new Intent();
        intent.setClass(owner.context, WidgetMusicService.class);
        intent.putExtra("command", "prepare");
        // The index is read back from the service instead of reusing position, so the extra
        // carries whatever setCurrentIndex stored.
        intent.putExtra("current", WidgetMusicService.getCurrentIndex());
        owner.context.startService(intent);
    }
}
