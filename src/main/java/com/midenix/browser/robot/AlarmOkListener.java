package com.midenix.browser.robot;

import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.midenix.browser.robot.action.AlarmTask;
import com.midenix.browser.robot.util.ChatMsgViewAdapter;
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
		// Opened from a chat card (position >= 0), the card's own alarm is changed and shown again.
		AlarmTask alarm = new AlarmTask(activity.alarmId, activity.alarmTitle, activity.alarmTimeMillis);
		ChatMsgViewAdapter chat = (ChatMsgViewAdapter) RobotManager.getInstance(activity.context).robotList.getAdapter();
		if (activity.alarmPosition >= 0)
			alarm = (AlarmTask) ((ActionResult) chat.getItem(activity.alarmPosition)).payload;
		alarm.updateAlarm(activity.alarmTimeMillis, activity.alarmTitle);
		chat.notifyDataSetChanged();
		activity.finish();
	}
}
