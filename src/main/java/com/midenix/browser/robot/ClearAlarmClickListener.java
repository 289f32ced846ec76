package com.midenix.browser.robot;

import android.view.View;
import android.widget.AdapterView;

/**
 * The alarm list's Clear: asks before all alarms are deleted.
 */
final class ClearAlarmClickListener implements View.OnClickListener {
	final AlarmListActivity activity;

	ClearAlarmClickListener(AlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AlarmListActivity.showClearAllDialog(activity);
	}
}
