/*
 * Sidebar container that inflates the history list layout into itself and, on refresh, reloads the
 * list from the activity's history items.
 */
package com.midenix.browser;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

public final class HistorySidebarView extends LinearLayout {

	private BrowserActivity activity;
	private HistoryList historyList;
	
	public HistorySidebarView(BrowserActivity activity) {
		super(activity);
		
		this.activity = activity;
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// This throwaway root only supplies layout params during inflation; with attachToRoot
		// false, the list is added to this view instead.
		LinearLayout root = new LinearLayout(mContext);
		historyList = (HistoryList)inflater.inflate(R.layout.sidebar_history, root, false);
		addView(historyList);
	}
	
	public final void refresh() {
		historyList.refresh(activity.getHistoryItems());
	}

}
