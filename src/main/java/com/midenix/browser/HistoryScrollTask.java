/*
 * Runnable that smoothly scrolls the history list view to the position that
 * HistoryList.getScrollPosition returns for that list.
 */
package com.midenix.browser;

final class HistoryScrollTask implements Runnable{
	final HistoryList list;
	
	HistoryScrollTask(HistoryList list) {
		this.list = list;
	}
	
	@Override
    public final void run() {
		list.listView.smoothScrollToPosition(HistoryList.getScrollPosition(list));
    }

}
