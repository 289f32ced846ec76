package com.midenix.browser.robot;

import android.view.View;

/**
 * Cancel on the alarm settings: closes them, nothing saved.
 */
final class AlarmCancelListener implements View.OnClickListener {
	final AlarmSettingsActivity activity;

	AlarmCancelListener(AlarmSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
