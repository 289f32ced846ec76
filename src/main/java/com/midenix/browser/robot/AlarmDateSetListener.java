/*
 * Applies a picked date to the alarm being edited, then calls updateAlarmTime and shows
 * alarmTimeMillis as yyyy-MM-dd on the date row.
 */
package com.midenix.browser.robot;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The picked date goes into the alarm's time and the date row.
 */
final class AlarmDateSetListener implements DatePickerDialog.OnDateSetListener {
	final AlarmSettingsActivity activity;

	AlarmDateSetListener(AlarmSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		// Reloading the stored time first keeps the hour and minute already chosen.
		activity.calendar.setTimeInMillis(activity.alarmTimeMillis);
		activity.calendar.set(Calendar.YEAR, year);
		// month comes zero-based from DatePicker, as Calendar.MONTH expects.
		activity.calendar.set(Calendar.MONTH, month);
		activity.calendar.set(Calendar.DAY_OF_MONTH, day);
		AlarmSettingsActivity.updateAlarmTime(activity);
		activity.datePref.setSummary(new SimpleDateFormat("yyyy-MM-dd").format(activity.alarmTimeMillis));
	}
}
