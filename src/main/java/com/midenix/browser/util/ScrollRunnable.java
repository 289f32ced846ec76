package com.midenix.browser.util;

final class ScrollRunnable implements Runnable {

	final ScrollLayout layout;

	ScrollRunnable(ScrollLayout layout) {
		this.layout = layout;
	}

	/**
	 * Calls savePage for each page from pendingPage toward currentPage, both ends included:
	 * pending 3 with current 1 gives 3, 2, 1.
	 */
	public final void run() {
		if (layout.pendingPage > UiState.currentPage) {
			for (int index = layout.pendingPage; index >= UiState.currentPage; index--)
				ScrollLayout.savePage(layout, index);
			return;
		}
		for (int index = layout.pendingPage; index <= UiState.currentPage; index++)
			ScrollLayout.savePage(layout, index);
	}
}
