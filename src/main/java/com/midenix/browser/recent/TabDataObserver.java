/*
 * Observer registered on the recent-tab adapter; both callbacks are empty, so notifications have
 * no effect here.
 */
package com.midenix.browser.recent;

import android.database.DataSetObserver;

final class TabDataObserver extends DataSetObserver {
    final RecentTabListView owner;

    TabDataObserver(RecentTabListView listView) {
        owner = listView;
    }

    @Override
    public final void onChanged() {
    }

    @Override
    public final void onInvalidated() {
    }
}
