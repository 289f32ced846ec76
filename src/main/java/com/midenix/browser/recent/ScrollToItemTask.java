/*
 * Posted by applyTheme; it takes the adapter's item id for the browser's current tab index and
 * smoothly scrolls the list to that value as a position.
 */
package com.midenix.browser.recent;

import com.midenix.browser.BrowserActivity;

final class ScrollToItemTask implements Runnable {
    final RecentTabListView owner;

    ScrollToItemTask(RecentTabListView listView) {
        owner = listView;
    }

    @Override
    public final void run() {
        int index = BrowserActivity.getInstance().getTabControl().getCurrentIndex();
        long id = owner.adapter.getItemId(index);
        owner.listView.smoothScrollToPosition((int) id);
    }
}
