/*
 * The dialog button that fired is not checked, so this listener must be set only on the confirming
 * button.
 */
package com.midenix.browser.robot;

import android.content.DialogInterface;
import android.database.Cursor;

import com.midenix.browser.robot.action.AlarmTask;
import com.midenix.browser.robot.util.AlarmColumns;
import com.midenix.browser.util.ProviderUtil;

/**
 * OK on "delete all alarms": each alarm is cancelled and deleted, and the list is read again.
 */
final class ClearConfirmListener implements DialogInterface.OnClickListener {
	final AlarmListActivity activity;

	ClearConfirmListener(AlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Cursor cursor = activity.getContentResolver().query(AlarmColumns.contentUri,
				new String[] { "alarmid" }, null, null, null);
		// With a null cursor nothing is cancelled or deleted, but the list still reloads.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// The schedule is cancelled by alarmid, then the row for that same id is deleted
				// through ProviderUtil.
				AlarmTask.cancelAlarm(cursor.getInt(0));
				ProviderUtil.deleteAlarm(activity, cursor.getInt(0));
			}
			cursor.close();
		}
		activity.onResume();
	}
}
