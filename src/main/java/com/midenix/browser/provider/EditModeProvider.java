/*
 * Serves four tables of EditModeDbHelper's database through one provider, taking the table from
 * the uri's first path segment and opening the database through the helper on each call. Writes
 * notify observers of the uri; a failed insert returns null and notifies no one.
 */
package com.midenix.browser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * content://com.midenix.browser.editmode/TABLE for the tables of EditModeDbHelper (cards, groups,
 * historys, alarms). Selections and sort orders are passed to SQLite as the callers give them.
 */
public final class EditModeProvider extends ContentProvider {

    private EditModeDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new EditModeDbHelper(getContext());
        return true;
    }

    /** The table named by the uri's first path segment. */
    private static String table(Uri uri) {
        // Only the first segment counts: .../cards and .../cards/12 both mean cards, and the 12 is
        // not added to any selection; a uri with no path throws.
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!"cards".equals(table) && !"groups".equals(table) && !"historys".equals(table)
                && !"alarms".equals(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(table(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert gives -1 when the row is rejected.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // e.g. id 12 inserted through .../cards returns .../cards/12.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(table(uri), values, selection,
                selectionArgs);
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // e.g. groups gives vnd.android.cursor.dir/vnd.midenix.groups; an unknown table throws
        // here as well.
        return "vnd.android.cursor.dir/vnd.midenix." + table(uri);
    }
}
