/*
 * Adapter observer that, on every data change or invalidation, asks the owning AllApps2D to post a
 * scroll back to the first row.
 */
package com.midenix.browser.local;

import android.database.DataSetObserver;

final class AdapterRefreshObserver extends DataSetObserver {
    final AllApps2D owner;

    AdapterRefreshObserver(AllApps2D owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        owner.scrollToRecent();
    }

    @Override
    public final void onInvalidated() {
        owner.scrollToRecent();
    }
}
