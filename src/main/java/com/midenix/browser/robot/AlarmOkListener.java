package com.midenix.browser.robot;

import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.midenix.browser.robot.action.AlarmTask;
import com.midenix.browser.util.UiState;

/**
 * OK on the alarm settings: the sound is kept under "alarm_sound_sp" for AlarmActivity, and the
 * alarm is stored and set again with its title and time.
 */
final class AlarmOkListener implements View.OnClickListener {
	final AlarmSettingsActivity activity;

	AlarmOkListener(AlarmSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.soundUri != null) {
			PreferenceManager.getDefaultSharedPreferences(activity.context).edit()
					.putString("alarm_sound_sp", activity.soundUri).commit();
			UiState.defaultRingtoneUri = Uri.parse(activity.soundUri);
		}
		new AlarmTask(activity.alarmId, activity.alarmTitle, activity.alarmTimeMillis)
				.updateAlarm(activity.alarmTimeMillis, activity.alarmTitle);
		activity.finish();
	}
}
