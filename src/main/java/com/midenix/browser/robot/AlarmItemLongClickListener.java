package com.midenix.browser.robot;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press deletes the alarm; the list is read again.
 */
final class AlarmItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final AlarmListActivity activity;

	AlarmItemLongClickListener(AlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AlarmListActivity.deleteAlarm(activity, parent, position);
		activity.onResume();
		return true;
	}
}
