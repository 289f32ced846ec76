/*
 * Publishes the content URI for the historys table and the seven column names requested when
 * querying it, which are that table's columns.
 */
package com.midenix.browser.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class HistoryColumns implements BaseColumns {

    public static final Uri contentUri = Uri.parse("content://com.midenix.browser.editmode/historys");

    public static final String[] projection = {
            "_id",
            "historyid",
            "source",
            "valid",
            "type",
            "params",
            "time"
    };
}
