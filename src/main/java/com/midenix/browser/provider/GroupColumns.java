/*
 * Publishes the content URI for the groups table and the column names that a query against it asks
 * for.
 */
package com.midenix.browser.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class GroupColumns implements BaseColumns {

    public static final Uri contentUri = Uri.parse("content://com.midenix.browser.editmode/groups");

    public static final String[] projection = {
            "_id",
            "groupid",
            "name",
            "position"
    };
}
