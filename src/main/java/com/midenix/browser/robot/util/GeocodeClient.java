/*
 * Looks up an address with the Baidu geocoder web service and returns the result as a
 * three-element string array. locate() first queries with an empty city and parses the JSON into
 * projected x/y values. If both values are still "0", it repeats the query with the stored city. A
 * successful parse makes a second, reverse request on the found lat/lng to get a city code.
 * locateCoordinates() queries once with the city and returns raw longitude and latitude. Each
 * request is a blocking HTTP POST; network failures and JSON errors fall back to null or the
 * "0","0","0" default.
 */
package com.midenix.browser.robot.util;

import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.ProxySelector;

public final class GeocodeClient {
	/**
	 * Sent as the ak query parameter on both the forward and the reverse request.
	 */
	private static final String ak = "YOUR_BAIDU_AK";
	private String address;
	private String city;

	public GeocodeClient(String address, String city) {
		this.address = address;
		this.city = city;
	}

	/**
	 * Reverse lookup for a location given as "lat,lng". parseCityCode strips a renderReverse
	 * prefix from this reply. Returns the body only on HTTP 200 and null otherwise.
	 */
	private static String reverseGeocode(String location) {
		String url = "http://api.map.baidu.com/geocoder/v2/?ak="
				+ ak
				+ "&callback=renderReverse&location="
				+ location
				+ "&output=json&pois=0";
		HttpPost httpPost = new HttpPost(url);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Sends the request through the system ProxySelector, so device proxy settings apply.
			httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Forward lookup with address and city URL-encoded; an empty city is sent as an empty
	 * parameter. Like reverseGeocode, it returns null on any non-200 status or exception.
	 */
	private static String geocodeAddress(String address, String city) {
		String url = "http://api.map.baidu.com/geocoder/v2/?ak=" + ak
				+ "&output=json&address=" + Uri.encode(address) + "&city=" + Uri.encode(city);
		HttpPost httpPost = new HttpPost(url);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns projected x, projected y and the city code from a reverse lookup; the code can be
	 * null. On a failed request or a JSON error it returns {"0","0","0"}.
	 */
	private static String[] parseLocationAndCity(String json) {
		String[] result = new String[] { "0", "0", "0" };
		if (json == null) {
			return result;
		}
		double[] points;
		String locationString;
		try {
			JSONObject resultObj = new JSONObject(json);
			// The value is not compared, but a missing status field throws and leads to the
			// default result.
			resultObj.getString("status");
			resultObj = new JSONObject(resultObj.getString("result"));
			JSONObject locationObj = new JSONObject(resultObj
					.getString("location"));
			String lng = locationObj.getString("lng");
			String lat = locationObj.getString("lat");
			double longitude = Double.parseDouble(lng);
			double latitude = Double.parseDouble(lat);
			points = new double[2];
			// Mercator projection; the y value is shifted by a latitude-dependent offset
			double yCenter = Math.log(Math.tan((90D + latitude) * 3.14159 / 360D))
					/ 0.017453277777777776 * 2.003750834E7D / 180D;
			// Scales longitude so that 180 degrees maps to 20037508.34; for example, lng 120 gives
			// about 13358338.89.
			points[0] = longitude * 2.003750834E7D / 180D;
			// For example, lat 31.979 subtracts exactly 23000 from yCenter.
			points[1] = yCenter - 23000D * latitude / 31.979D;
			// The reverse request expects latitude first, then longitude.
			locationString = lat + "," + lng;
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}
		result[0] = String.valueOf(points[0]);
		result[1] = String.valueOf(points[1]);
		// The reverse request runs only after the forward reply parsed, so a failed lookup costs a
		// single request.
		result[2] = parseCityCode(reverseGeocode(locationString));
		return result;
	}

	private static String parseCityCode(String json) {
		String code = null;
		JSONObject obj;

		if (json == null) {
			return code;
		}
		try {
			json = json.replace("renderReverse&&renderReverse(", "");
			obj = new JSONObject(json);
			obj = new JSONObject(obj.getString("result"));
			code = obj.getString("cityCode");
		} catch (JSONException e) {
			e.printStackTrace();
			return code;
		}

		return code;
	}

	/**
	 * Returns the raw lng and lat strings as the service sent them; the third slot stays "0". Null
	 * input or a JSON error gives the all-"0" default.
	 */
	private static String[] parseCoordinates(String json) {
		String[] result = new String[] { "0", "0", "0" };
		String lng, lat;
		if (json == null) {
			return result;
		}
		try {
			JSONObject resultObj = new JSONObject(json);
			resultObj.getString("status");
			resultObj = new JSONObject(resultObj.getString("result"));
			JSONObject locationObj = new JSONObject(resultObj
					.getString("location"));
			lng = locationObj.getString("lng");
			lat = locationObj.getString("lat");
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}
		result[0] = lng;
		result[1] = lat;
		return result;
	}

	public final String[] locate() {
		String[] result = new String[] { "0", "0", "0" };
		String json = geocodeAddress(address, "");
		result = parseLocationAndCity(json);
		// Parsed coordinates print through String.valueOf(double), for example "0.0", so only the
		// failure default equals "0" here and triggers the retry with the city.
		if (result[0].equals("0") && result[1].equals("0")) {
			json = geocodeAddress(address, city);
			result = parseLocationAndCity(json);
		}
		return result;
	}

	public final String[] locateCoordinates() {
		String[] result = new String[] { "0", "0", "0" };
		String json = geocodeAddress(address, city);
		result = parseCoordinates(json);
		return result;
	}
}
