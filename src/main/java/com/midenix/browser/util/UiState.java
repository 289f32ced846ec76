/*
 * Static values shared by the paging, grid and list classes: grid columns, page count and current
 * page, drag and skip flags, and display size.
 */
package com.midenix.browser.util;

import android.app.Activity;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.DisplayMetrics;

public final class UiState {
    public static int columnCount = 4;
    public static int currentPage = 0;
    /**
     * Evaluated once, when the class is loaded.
     */
    public static Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    public static float density = 0.0F;
    public static boolean dragActive = false;
    public static int maxPages = 3;
    public static boolean pendingFlag = false;
    public static int pendingPosition = -1;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static boolean skipNextPageCheck = false;
    public static boolean skipTouchUp = false;
    public static int spareCounter = 0;
    public static int spareOffset = 0;
    public static int spareIndex = 0;

    /**
     * Must run before density or screenWidth are read; until then both are 0, so 40dp margins
     * compute to 0. At density 2.75, 40dp is 110 px.
     */
    public static void readDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }
}
