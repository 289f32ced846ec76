/*
 * Sends a single HTTP GET in the background. doInBackground takes the first execute argument as a
 * URL string and hands it to fetchUrl, which sends the request, logs the response and returns
 * null, so callers get no result.
 */
package com.midenix.browser.robot.util;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

final class HttpGetTask extends AsyncTask {
	final RobotClient owner;

	HttpGetTask(RobotClient client) {
		super();
		owner = client;
	}

	private static Void fetchUrl(String[] urls) {
		String url = urls[0];
		Log.d("RobotWebserviceClient", "[initRobot] doInBackground(): url=" + url);
		final HttpGet request = new HttpGet(url);
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("Android/1.0");
		// Waits at most 1000 ms to obtain a connection from the client's connection manager.
		httpClient.getParams().setLongParameter("http.connection-manager.timeout", 1000L);
		HttpResponse response;
		try {
			response = httpClient.execute(request);
			Log.d("RobotWebserviceClient", "response=" + response);
		} catch (IllegalArgumentException ie) {
			Log.e("RobotWebserviceClient", "[initRobot] doInBackground() IllegalArgumentException: " + ie.toString());
			request.abort();
		} catch (IOException ioe) {
			Log.e("RobotWebserviceClient", "[initRobot] doInBackground() IOException: " + ioe.toString());
			request.abort();
		} finally {
			// Runs on success and failure alike; a failed request is aborted first.
			httpClient.close();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return fetchUrl(new String[] {(String) params[0]});
	}
}
