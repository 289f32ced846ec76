package com.midenix.browser.robot.util;

import android.view.View;

import com.midenix.browser.util.ProviderUtil;

final class DeleteHistoryClickListener implements View.OnClickListener {
	private final int historyId;
	final HistoryAdapter adapter;

	DeleteHistoryClickListener(HistoryAdapter adapter, int historyId) {
		this.adapter = adapter;
		this.historyId = historyId;
	}

	@Override
	public final void onClick(View v) {
		// Calling onContentChanged makes the adapter requery, so the deleted row disappears from
		// the list.
		ProviderUtil.deleteHistory(this.adapter.context, this.historyId);
		this.adapter.onContentChanged();
	}
}
