/*
 * Reports the device API level from Build.VERSION.SDK_INT, returning 0 if reading it throws.
 */
package com.midenix.browser.utils;

import android.os.Build;
import android.util.Log;

public final class SdkUtil {

	public static int getSdkVersion() {
		Integer sdkVersion = 0;
		try {
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (Exception e) {
			Log.e("SDKUtil", "getAndroidSDKVersion Error!");
		}
		return sdkVersion;
	}	
}
