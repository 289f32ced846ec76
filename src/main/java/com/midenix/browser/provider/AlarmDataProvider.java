package com.midenix.browser.provider;

import android.net.Uri;

/**
 * Content URI of the alarms table of the editmode provider.
 */
public final class AlarmDataProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.midenix.browser.editmode/alarms");
}
