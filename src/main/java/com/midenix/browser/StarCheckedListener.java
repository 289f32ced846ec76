/*
 * Reacts to the history star being toggled. When checked, it adds the item's URL and title as a
 * bookmark and logs the event; when unchecked, it removes that bookmark.
 */
package com.midenix.browser;

import android.widget.CompoundButton;

import com.midenix.browser.provider.BookmarkStore;

final class StarCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final HistoryBookmarkItem owner;

    StarCheckedListener(HistoryBookmarkItem bookmark) {
        owner = bookmark;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires on every checked change, so code that sets the star without touching bookmarks
        // must detach this listener first, as setStarChecked does.
        if (isChecked) {
            BookmarkStore.addBookmark(
                    owner.mContext,
                    owner.mContext.getContentResolver(),
                    owner.url, owner.getTitle(), null, true);

            Logger.logEventString(owner.url, "history");
        } else {
            BookmarkStore.removeBookmark(
                    owner.mContext,
                    owner.mContext.getContentResolver(),
                    owner.url, owner.getTitle());
        }
    }

}
