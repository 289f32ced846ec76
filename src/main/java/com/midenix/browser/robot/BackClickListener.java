/*
 * Each click finishes AlarmListActivity, which returns to the screen beneath it; nothing is saved.
 */
package com.midenix.browser.robot;

import android.view.View;
import android.widget.AdapterView;

/**
 * The alarm list's Back: closes it.
 */
final class BackClickListener implements View.OnClickListener {
	final AlarmListActivity activity;

	BackClickListener(AlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
