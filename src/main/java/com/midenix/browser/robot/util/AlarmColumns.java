/*
 * Query constants for the alarm content provider: its content URI and the fixed column list.
 * Column order sets cursor positions: time is 3 and title is 4.
 */
package com.midenix.browser.robot.util;

import android.net.Uri;

import com.midenix.browser.provider.AlarmDataProvider;

/**
 * 闹钟列定义
 */
public final class AlarmColumns {
    public static final Uri contentUri = AlarmDataProvider.CONTENT_URI;
    public static final String[] projection = {
            "_id", "alarmid", "date", "time", "title", "sound"
    };
}
