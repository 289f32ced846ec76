/*
 * Pauses the AlarmActivity ringtone when run, but only if its player still exists and is playing.
 */
package com.midenix.browser.robot;

final class AlarmPauseRunnable implements Runnable {
    final AlarmActivity activity;
	
	AlarmPauseRunnable(AlarmActivity alarmActivity) {
		this.activity = alarmActivity;
	}
	public final void run() {
        if ((this.activity.mediaPlayer != null) && (this.activity.mediaPlayer.isPlaying())) {
            this.activity.mediaPlayer.pause();
        }
	}
}
