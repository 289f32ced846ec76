/*
 * Applies a picked hour and minute to the alarm being edited, then calls updateAlarmTime and shows
 * alarmTimeMillis as HH:mm on the time row.
 */
package com.midenix.browser.robot;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The picked hour and minute go into the alarm's time and the time row.
 */
final class AlarmTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final AlarmSettingsActivity activity;

	AlarmTimeSetListener(AlarmSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hour, int minute) {
		// Reloading the stored time keeps the chosen date; seconds are not reset either.
		activity.calendar.setTimeInMillis(activity.alarmTimeMillis);
		activity.calendar.set(Calendar.HOUR_OF_DAY, hour);
		activity.calendar.set(Calendar.MINUTE, minute);
		AlarmSettingsActivity.updateAlarmTime(activity);
		activity.timePref.setSummary(new SimpleDateFormat("HH:mm").format(activity.alarmTimeMillis));
	}
}
