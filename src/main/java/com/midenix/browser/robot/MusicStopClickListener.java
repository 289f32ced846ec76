/*
 * Stops music from the panel: the music editor fades and slides down, and WidgetMusicService
 * receives the "stop" command. Unlike the play and previous buttons, this click does not restart
 * the panel timeout.
 */
package com.midenix.browser.robot;

import android.content.Intent;
import android.view.View;

import com.midenix.browser.robot.action.WidgetMusicService;
import com.midenix.browser.utils.ViewAnimator;

final class MusicStopClickListener implements View.OnClickListener{
	MusicStopClickListener(RobotManager robotManager) {
		this.panel = robotManager;
	}
	RobotManager panel;
	public final void onClick(View view) {
		ViewAnimator.fadeOutSlideDown(this.panel.musicEditLayout);
		Intent intent = new Intent();
		intent.setClass(this.panel.context, WidgetMusicService.class);
		intent.putExtra("command", "stop");
		this.panel.context.startService(intent);
	}
}
