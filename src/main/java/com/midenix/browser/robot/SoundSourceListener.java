package com.midenix.browser.robot;

import android.content.DialogInterface;

/**
 * The sound source list: item 0 picks a system ringtone, item 1 music from the storage card.
 */
final class SoundSourceListener implements DialogInterface.OnClickListener {
	final AlarmSettingsActivity activity;

	SoundSourceListener(AlarmSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			AlarmSettingsActivity.pickSystemRingtone(activity);
		} else {
			AlarmSettingsActivity.pickSdMusic(activity);
		}
	}
}
