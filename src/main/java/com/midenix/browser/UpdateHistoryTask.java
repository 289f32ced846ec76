/*
 * Records a visited url off the main thread: doInBackground notes it in history without counting a
 * real visit, then saves or refreshes it as a search term, and returns null.
 */
package com.midenix.browser;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.midenix.browser.provider.BookmarkStore;

final class UpdateHistoryTask extends AsyncTask {
	final BrowserActivity activity;
	private final ContentResolver resolver;
	private final String url;
	 UpdateHistoryTask(BrowserActivity browserActivity, ContentResolver contentResolver, String address){
	 	super();
	 	activity = browserActivity;
		resolver = contentResolver;
		url = address;
	}
	 protected final Object doInBackground(Object...params){
		BookmarkStore.updateVisitedHistory(resolver, url, false);
		BookmarkStore.addSearchTerm(resolver, url);
		return null;
	}
}
