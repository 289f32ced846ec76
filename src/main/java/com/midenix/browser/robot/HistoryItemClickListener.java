package com.midenix.browser.robot;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a voice history row asks that question again; the history screen closes first.
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final HistoryListActivity activity;

	HistoryItemClickListener(HistoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String source = HistoryListActivity.getSourceAt(parent, position);
		if (source != null) {
			activity.finish();
			RobotManager.getInstance(activity.context).sendMessage(source, true);
		}
	}
}
