/*
 * Toggles music by sending a command intent to WidgetMusicService. When the service reports play
 * state 0 and is not loading, it sends "play" with the current position; in any other play state
 * it sends "pause". Every click restarts the panel timeout.
 */
package com.midenix.browser.robot;

import android.content.Intent;
import android.view.View;

import com.midenix.browser.robot.action.WidgetMusicService;

final class MusicPlayPauseClickListener implements View.OnClickListener{
	MusicPlayPauseClickListener(RobotManager robotManager) {
         this.panel = robotManager;
	}
	RobotManager panel;
	public final void onClick(View view) {
		Intent intent = new Intent();
		if (WidgetMusicService.getPlayState() == 0) {
			// While the service is loading, a click in state 0 sends nothing, but the timeout is
			// still restarted.
			if (!WidgetMusicService.isLoading()) {
				int current = WidgetMusicService.getCurrentPosition();
				intent.setClass(this.panel.context, WidgetMusicService.class);
				intent.putExtra("command", "play");
				intent.putExtra("current", current);
				this.panel.context.startService(intent);
			}
		} else {// 音乐播放状态
			intent.setClass(this.panel.context, WidgetMusicService.class);
			intent.putExtra("command", "pause");
			this.panel.context.startService(intent);
		}

		this.panel.restartTimeout();
	}
}
