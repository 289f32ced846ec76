/*
 * Smooth-scrolls the owner's list to getItemId(0), which ArrayAdapter returns as 0, the first row.
 */
package com.midenix.browser.local;

final class ScrollToRecentRunnable implements Runnable {
    final AllApps2D owner;

    ScrollToRecentRunnable(AllApps2D owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.listView.smoothScrollToPosition((int) owner.adapter.getItemId(0));
    }
}
