/*
 * Click handler that removes the page item's bookmark, detaches the page item panel from the root
 * layout and tells the activity that the panel closed.
 */
package com.midenix.browser;

import android.view.View;

final class RemoveBookmarkClickListener implements View.OnClickListener {
	private final PageItem item;
    final BrowserActivity activity;
	 RemoveBookmarkClickListener(BrowserActivity browserActivity, PageItem pageItem){
	 	activity = browserActivity;
	 	item = pageItem;
	 }
	 public final void onClick(View view){
		 activity.removeBookmark(item);
		 activity.rootLayout.removeView(activity.pageItemPanel);
		 activity.onPanelClosed();
	 }
}
