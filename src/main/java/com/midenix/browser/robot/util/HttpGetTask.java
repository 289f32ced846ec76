package com.midenix.browser.robot.util;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Fetches one URL off the main thread. The response is only logged, and the task result is always
 * null.
 */
final class HttpGetTask extends AsyncTask {
	final RobotClient owner;

	HttpGetTask(RobotClient robotclient) {
		super();
		owner = robotclient;
	}

	private static Void fetchUrl(String[] url) {
		String url0 = url[0];
		Log.d("RobotWebserviceClient", "[initRobot] doInBackground(): url=" + url0);
		final HttpGet rget = new HttpGet(url0);
		AndroidHttpClient mHttpclient = AndroidHttpClient.newInstance("Android/1.0");
		// Limits the wait for a pooled connection to 1000 ms. This is the connection-manager
		// timeout, not the connect or read timeout.
		mHttpclient.getParams().setLongParameter("http.connection-manager.timeout", 1000L);
		HttpResponse httpresponse;
		try {
			httpresponse = mHttpclient.execute(rget);
			Log.d("RobotWebserviceClient", "response=" + httpresponse);
		} catch (IllegalArgumentException ie) {
			Log.e("RobotWebserviceClient", "[initRobot] doInBackground() IllegalArgumentException: " + ie.toString());
			// Each failure aborts the request. The finally block closes the client in every case,
			// because each call creates its own AndroidHttpClient.
			rget.abort();
		} catch (IOException ioe) {
			Log.e("RobotWebserviceClient", "[initRobot] doInBackground() IOException: " + ioe.toString());
			rget.abort();
		} finally {
			mHttpclient.close();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		// Only the first argument passed to execute is fetched; any others are ignored.
		return fetchUrl(new String[] {(String) aobj[0]});
	}
}
