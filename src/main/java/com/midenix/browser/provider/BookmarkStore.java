/*
 * Serves both tables of one SQLite file, bookmarks.db, choosing the table by the uri's last path
 * segment; each insert, update and delete notifies observers of the uri, and query cursors watch
 * it. The static helpers work through a ContentResolver with CONTENT_URI or SEARCHES_URI. A row is
 * history when visits is above 0 and a bookmark when bookmark is 1, and clearHistory and
 * removeBookmark each delete a row only when it lacks the other role.
 */
package com.midenix.browser.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebIconDatabase;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The browser's own store of visited pages and bookmarks (table bookmarks: one row an address,
 * bookmark 1 for a bookmark) and of typed searches (table searches), at
 * content://com.midenix.browser.bookmarks/&lt;table&gt;.
 */
public class BookmarkStore extends ContentProvider {

    public static final String AUTHORITY = "com.midenix.browser.bookmarks";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");
    public static final Uri SEARCHES_URI = Uri.parse("content://" + AUTHORITY + "/searches");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The constructor does not open the file; that happens on the first getReadableDatabase or
        // getWritableDatabase call. onUpgrade does nothing, so raising version 1 leaves existing
        // tables unchanged.
        helper = new SQLiteOpenHelper(getContext(), "bookmarks.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // visits counts real visits, date holds the last visit in milliseconds, created
                // the time of the first insert; favicon and thumbnail take PNG bytes from toPng.
                db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, url TEXT, title TEXT,"
                        + " visits INTEGER DEFAULT 0, date INTEGER DEFAULT 0, created INTEGER,"
                        + " bookmark INTEGER DEFAULT 0, favicon BLOB, thumbnail BLOB);");
                // There is no unique constraint: addSearchTerm keeps one row per text by updating
                // before it inserts.
                db.execSQL("CREATE TABLE searches (_id INTEGER PRIMARY KEY, search TEXT, date INTEGER);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Only the last segment is checked: .../bookmarks passes, but a row uri such as
     * .../bookmarks/7 throws IllegalArgumentException.
     */
    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!"bookmarks".equals(table) && !"searches".equals(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor c = helper.getReadableDatabase().query(table(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Lets the cursor see the notifyChange calls that the write methods below make on the same
        // uri.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // ---- the browser's calls

    /** Notes a visit of url now; a real visit also counts one more. */
    public static void updateVisitedHistory(ContentResolver cr, String url, boolean real) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("date", now);
        // Matches the exact url string; only the first matching row is used.
        Cursor c = cr.query(CONTENT_URI, new String[] { "_id", "visits" }, "url = ?",
                new String[] { url }, null);
        try {
            if (c.moveToFirst()) {
                // A non-real visit refreshes date but keeps the count, e.g. 3 stays 3; a real one
                // makes it 4.
                values.put("visits", c.getInt(1) + (real ? 1 : 0));
                cr.update(CONTENT_URI, values, "_id = ?", new String[] { c.getString(0) });
            } else {
                // The url stands in as title until updateTitle sets one; a non-real first visit
                // stores visits 0, so getVisitedHistory skips the row, and getSuggestions does too
                // unless it is bookmarked.
                values.put("url", url);
                values.put("title", url);
                values.put("visits", real ? 1 : 0);
                values.put("created", now);
                cr.insert(CONTENT_URI, values);
            }
        } finally {
            c.close();
        }
    }

    public static void updateTitle(ContentResolver cr, String url, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        // Changes every row with this url and creates none when no row matches.
        cr.update(CONTENT_URI, values, "url = ?", new String[] { url });
    }

    /** The addresses visited, for the WebView's link colouring. */
    public static String[] getVisitedHistory(ContentResolver cr) {
        Cursor c = cr.query(CONTENT_URI, new String[] { "url" }, "visits > 0", null, null);
        try {
            String[] urls = new String[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                urls[i] = c.getString(0);
            }
            return urls;
        } finally {
            c.close();
        }
    }

    /** Bookmarks and visited pages as {url, title}, the most visited and latest first. */
    public static List<String[]> getSuggestions(ContentResolver cr) {
        List<String[]> list = new ArrayList<String[]>();
        Cursor c = cr.query(CONTENT_URI, new String[] { "url", "title" },
                "bookmark = 1 OR visits > 0", null, "visits DESC, date DESC");
        try {
            while (c.moveToNext()) {
                list.add(new String[] { c.getString(0), c.getString(1) });
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Forgets the visits; bookmarks stay. */
    public static void clearHistory(ContentResolver cr) {
        // Deleting first means the reset below touches only the bookmarks that remain.
        cr.delete(CONTENT_URI, "bookmark = 0", null);
        ContentValues values = new ContentValues();
        values.put("visits", 0);
        values.put("date", 0);
        cr.update(CONTENT_URI, values, null, null);
    }

    public static void addSearchTerm(ContentResolver cr, String search) {
        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        // update returns 0 only for a new text; then search is added and a row inserted, so a
        // repeat merely gets the new date.
        if (cr.update(SEARCHES_URI, values, "search = ?", new String[] { search }) == 0) {
            values.put("search", search);
            cr.insert(SEARCHES_URI, values);
        }
    }

    /** Makes url a bookmark with title (and thumbnail, if any); retainIcon keeps its favicon. */
    public static void addBookmark(Context context, ContentResolver cr, String url, String title,
            Bitmap thumbnail, boolean retainIcon) {
        ContentValues values = new ContentValues();
        values.put("bookmark", 1);
        values.put("title", title);
        if (thumbnail != null) {
            values.put("thumbnail", toPng(thumbnail));
        }
        // An existing row becomes a bookmark and keeps its visits; a new one gets url and created,
        // and visits defaults to 0.
        if (cr.update(CONTENT_URI, values, "url = ?", new String[] { url }) == 0) {
            values.put("url", url);
            values.put("created", System.currentTimeMillis());
            cr.insert(CONTENT_URI, values);
        }
        if (retainIcon) {
            WebIconDatabase.getInstance().retainIconForPageUrl(url);
        }
    }

    /** url is no bookmark any more; a page never visited is forgotten. */
    public static void removeBookmark(Context context, ContentResolver cr, String url, String title) {
        // Order matters: a row never really visited (visits 0) is deleted; with visits 2 it
        // survives and the update only clears bookmark.
        cr.delete(CONTENT_URI, "url = ? AND visits = 0", new String[] { url });
        ContentValues values = new ContentValues();
        values.put("bookmark", 0);
        cr.update(CONTENT_URI, values, "url = ?", new String[] { url });
    }

    public static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // bitmap must not be null; the quality 100 is ignored for the lossless PNG format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
