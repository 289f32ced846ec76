package com.midenix.browser;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;

import com.midenix.browser.provider.BookmarkStore;

/** Keeps pages' icons in BookmarkStore. */
final class ThumbnailStore {

    private ThumbnailStore() {
    }

    /** Stores favicon for the rows of url and of originalUrl (may be null). */
    static void updateFavicon(ContentResolver cr, String originalUrl, String url, Bitmap favicon) {
        ContentValues values = new ContentValues();
        values.put("favicon", BookmarkStore.toPng(favicon));
        cr.update(BookmarkStore.CONTENT_URI, values, "url = ? OR url = ?",
                new String[] { url, originalUrl != null ? originalUrl : url });
    }
}
