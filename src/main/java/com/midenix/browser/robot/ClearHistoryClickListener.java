package com.midenix.browser.robot;

import android.view.View;

/**
 * The history screen's Clear: asks before all voice history is removed.
 */
final class ClearHistoryClickListener implements View.OnClickListener {
	final HistoryListActivity activity;

	ClearHistoryClickListener(HistoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		HistoryListActivity.clearHistory(activity);
	}
}
