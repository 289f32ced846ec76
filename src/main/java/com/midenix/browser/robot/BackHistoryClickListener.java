/*
 * Each click finishes HistoryListActivity and nothing else; the screen beneath it shows again.
 */
package com.midenix.browser.robot;

import android.view.View;

/**
 * The history screen's Back: closes it.
 */
final class BackHistoryClickListener implements View.OnClickListener {
	final HistoryListActivity activity;

	BackHistoryClickListener(HistoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
