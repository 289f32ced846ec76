/*
 * Joins the first candidate word of each entry in a speech recognition result's ws array into one
 * string.
 */
package com.midenix.browser.robot.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SpeechResultParser {
	public static String extractText(String json) {
		// Null or empty input gives an empty string without parsing.
		if (TextUtils.isEmpty(json))
			return "";
		StringBuffer buffer = new StringBuffer();

		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject obj = new JSONObject(tokener);
			JSONArray words = obj.getJSONArray("ws");

			for (int i = 0; i < words.length(); i++) {
				JSONArray charWordArray = words.getJSONObject(i)
						.getJSONArray("cw");
				JSONObject charWord = charWordArray.getJSONObject(0);
				buffer.append(charWord.getString("w"));
			}
		} catch (Exception e) {
			// On any error the words collected so far are still returned, so the result can be
			// partial.
			e.printStackTrace();
		}

		return buffer.toString();
	}
}
