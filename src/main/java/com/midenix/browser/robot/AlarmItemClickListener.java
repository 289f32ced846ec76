/*
 * Forwards each tap to AlarmListActivity.openAlarmSettings with the owning activity, the list view
 * and the tapped row's position; the row's view and id are not passed on.
 */
package com.midenix.browser.robot;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an alarm opens its settings.
 */
final class AlarmItemClickListener implements AdapterView.OnItemClickListener {
	final AlarmListActivity activity;

	AlarmItemClickListener(AlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlarmListActivity.openAlarmSettings(activity, parent, position);
	}
}
