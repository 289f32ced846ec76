/*
 * Data set observer that calls the history list's refresh whenever the adapter data changes or is
 * invalidated; both callbacks do the same thing.
 */
package com.midenix.browser;

import android.database.DataSetObserver;

final class HistoryDataObserver extends DataSetObserver {
	
	final HistoryList list;
	
	HistoryDataObserver(HistoryList list) {
		super();
		this.list = list;
	}

	@Override
    public final void onChanged() {
		list.refresh();
    }

	@Override
    public final void onInvalidated() {
		list.refresh();
    }
}
