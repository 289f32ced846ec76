/*
 * Starts WidgetMusicService with the "previous" command; startService delivers it whether or not
 * the service is already running. It then restarts the panel timeout.
 */
package com.midenix.browser.robot;

import android.content.Intent;
import android.view.View;

import com.midenix.browser.robot.action.WidgetMusicService;

final class MusicPreviousClickListener implements View.OnClickListener{
	MusicPreviousClickListener(RobotManager robotManager) {
		this.panel = robotManager;
	}
	RobotManager panel;
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this.panel.context, WidgetMusicService.class);
		intent.putExtra("command", "previous");
		this.panel.context.startService(intent);
		this.panel.restartTimeout();
	}
}
