/*
 * Background task that deletes the File objects passed to execute and logs each deletion that
 * fails. Its result is always null.
 */
package com.midenix.browser;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

final class DeleteFilesTask extends AsyncTask {

    public final Object doInBackground(Object... params) {
        File[] files = (File[])params;
    	if (files != null) {
	        for (File f : files) {
	            if (!f.delete())
	                Log.e("BrowserActivity", f.getPath() + " was not deleted");
	        }
    	}
        return null;
    }

}
