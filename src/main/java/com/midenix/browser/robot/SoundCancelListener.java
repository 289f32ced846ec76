package com.midenix.browser.robot;

import android.content.DialogInterface;

/**
 * Cancel on the sound source list: the sound stays as it is.
 */
final class SoundCancelListener implements DialogInterface.OnClickListener {
	final AlarmSettingsActivity activity;

	SoundCancelListener(AlarmSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
