/*
 * Loads the visited addresses on a background thread and hands them to a WebView ValueCallback on
 * the UI thread.
 */
package com.midenix.browser;

import android.os.AsyncTask;
import android.webkit.ValueCallback;

import com.midenix.browser.provider.BookmarkStore;

/** Reads the visited addresses from BookmarkStore and hands them to the WebView's callback. */
final class HistoryFetchTask extends AsyncTask<Void, Void, String[]> {
    final TabChromeClient client;
    private final ValueCallback callback;

    HistoryFetchTask(TabChromeClient client, ValueCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected String[] doInBackground(Void... unused) {
        // Runs off the UI thread; the content resolver comes from the tab's activity through the
        // chrome client.
        return BookmarkStore.getVisitedHistory(client.tab.activity.getContentResolver());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(String[] urls) {
        callback.onReceiveValue(urls);
    }
}
