/*
 * Downloads an icon image on a background thread and stores it in ThumbnailStore for the page that
 * was showing when the task was created. A tab cancels the result by setting the tab field to null
 * before the task finishes.
 */
package com.midenix.browser;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches a page's touch icon and stores it as the page's icon, unless its tab dropped it first
 * (tab set to null).
 */
final class FaviconLoader extends AsyncTask<String, Void, Bitmap> {
    Tab tab;
    private final ContentResolver resolver;
    private final String originalUrl;
    private final String url;

    FaviconLoader(Tab tab, ContentResolver resolver, WebView view) {
        this.tab = tab;
        this.resolver = resolver;
        // Read on the creating thread, so later navigation in the view does not change which page
        // receives the icon.
        this.originalUrl = view.getOriginalUrl();
        this.url = view.getUrl();
    }

    @Override
    protected Bitmap doInBackground(String... iconUrls) {
        try {
            // Only the first argument is used; the stream is closed even if decoding fails.
            InputStream in = new URL(iconUrls[0]).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL or an I/O error, yields null, so nothing is
            // stored.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap icon) {
        // When tab is null the result is dropped and the tab's reference is not touched.
        if (tab != null) {
            if (icon != null && url != null) {
                ThumbnailStore.updateFavicon(resolver, originalUrl, url, icon);
            }
            // Cleared whether or not an icon was stored, so the tab can start a new loader.
            tab.faviconLoader = null;
        }
    }
}
