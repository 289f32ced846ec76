/*
 * Static helpers over the app's content providers for cards, card groups, history and alarms. Each
 * call builds a selection or ContentValues and goes through the context's ContentResolver. Card
 * rows carry a position and a groupid equal to the page index plus one, taken from
 * UiState.currentPage on insert and from the page argument on reorder. History rows keep a
 * per-source visit counter in the valid column, which recordVisit, updateSourceVisit and
 * updateHistoryVisit raise. The only static state is the projection arrays.
 */
package com.midenix.browser.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.midenix.browser.Card;
import com.midenix.browser.provider.AlarmDataProvider;
import com.midenix.browser.provider.CardsContract;
import com.midenix.browser.provider.GroupColumns;
import com.midenix.browser.provider.HistoryColumns;
import com.midenix.browser.robot.util.AlarmColumns;
import com.midenix.browser.robot.util.RobotUtils;

public final class ProviderUtil {
    /**
     * Used only as the projection for the group query in updateCardPositions.
     */
    private static String[] cardProjection = new String[] { "_id", "name",
            "position" };
    private static String[] idProjection = new String[] { "_id" };
    public static String[] historyProjection = new String[] { "_id", "historyid",
            "params", "source" };

    /**
     * Returns the _id of the last row in the provider's default order. It returns 0 when the
     * cursor is null or empty and -1 for a null context.
     */
    public static int getLastCardId(Context context) {
        int lastId = 0;
        if (context == null)
            return -1;
        Cursor cursor = context.getContentResolver().query(CardsContract.CONTENT_URI, idProjection, null, null, null);
        if ((cursor == null) || (!cursor.moveToLast())) {
            if (cursor != null)
                cursor.close();
            return lastId;
        }
        lastId = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
        return lastId;
    }
    
    public static void deleteHistory(Context context, int id) {
    	context.getContentResolver().delete(HistoryColumns.contentUri, "_id = " + id, null);
    }
    
    public static void insertAlarm(Context context, int alarmid, String title, String time) {
    	ContentValues values = new ContentValues();
        values.put("alarmid", alarmid);
        values.put("title", title);
        values.put("time", time);
    	context.getContentResolver().insert(AlarmDataProvider.CONTENT_URI, values);
    }

    /**
     * A null card or context is ignored. cardid gets the _id of the current last row, read before
     * this insert, so it is 0 on an empty table.
     */
    public static void insertCard(Context context, Card card) {
        if ((card == null) || (context == null))
            return;
        ContentValues values = new ContentValues();
        values.put("cardid", getLastCardId(context));
        values.put("icon", card.iconPath);
        values.put("description", card.description);
        values.put("type", card.type);
        values.put("name", card.name);
        values.put("weburi", card.webUri);
        values.put("scope", card.scope);
        values.put("position", card.position);
        // Groups are stored one-based: page 0 becomes groupid 1.
        values.put("groupid", 1 + UiState.currentPage);
        values.put("classname", card.className);
        values.put("packagename", card.packageName);
        context.getContentResolver().insert(CardsContract.CONTENT_URI, values);
    }

    /**
     * Rewrites each non-null card's position to its adapter index and its groupid to page + 1, one
     * update per card by _id, so the stored order follows the adapter after a drag. Null entries
     * are skipped but still use up an index: A, null, B stores A at 0 and B at 2.
     */
    public static void updateCardPositions(Context context,
            CardGridAdapter adapter, int page) {
        if ((context == null) || (adapter == null))
            return;
        for (int i = 0; i < adapter.getCount(); i++) {
            Card card = (Card) adapter.getItem(i);
            if (card == null)
                continue;
            String scope = null;
            ContentValues values = new ContentValues();
            // With page == -1 the scope is written as null and groupid as 0. Any other page
            // gets scope "default" and groupid page + 1.
            if ((context != null) && (page != -1)) {
                // the group's name is read, but the scope is always "default"
                scope = "default";
                Cursor cursor = context.getContentResolver().query(GroupColumns.contentUri, 
                		cardProjection, "position='" + page + "'", null, null);
                // This group lookup runs once for every non-null card.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    if (cursor.moveToFirst()) {
                        cursor.getString(cursor.getColumnIndex("name"));
                    }
                    cursor.close();
                }
            }
            values.put("scope", scope);
            values.put("position", Integer.valueOf(i));
            values.put("groupid", Integer.valueOf(page + 1));
            context.getContentResolver().update(CardsContract.CONTENT_URI, 
            		values, "_id=" + card.id, null);
        }
    }

    public static void insertGroup(Context context, String name,
            int position) {
        if ((name == null) || (context == null))
            return;
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("position", Integer.valueOf(position));
        context.getContentResolver().insert(GroupColumns.contentUri, values);
    }

    /**
     * Always inserts a new row with valid 0 and empty params, even when the source already has
     * rows.
     */
    public static void insertHistory(Context context, String type, String source) {
    	ContentValues values = new ContentValues();
        values.put("historyid", 1);
        values.put("source", source);
        values.put("type", type);
        values.put("valid", 0.0D);
        values.put("params", "");
        // time is epoch milliseconds.
        values.put("time", System.currentTimeMillis());
        context.getContentResolver().insert(HistoryColumns.contentUri, values);
    }

    /**
     * An existing source only has its counter bumped, and params is ignored. An unknown
     * source is inserted with params and then bumped.
     */
    public static void recordVisit(Context context, String type,
            String source, String params) {
        // On a new source the freshly inserted row is then bumped, so it ends with valid 1. If the
        // source lookup throws, the source counts as unknown and a row is inserted.
        if (hasHistorySource(context, source))
            updateSourceVisit(context, source, null);
        else {
            ContentValues values = new ContentValues();
            values.put("historyid", 1);
            values.put("source", source);
            values.put("type", type);
            values.put("valid", 0.0D);
            values.put("params", params);
            values.put("time", System.currentTimeMillis());
            context.getContentResolver().insert(HistoryColumns.contentUri, values);
            updateSourceVisit(context, source, null);
        }
    }

    /**
     * Writes valid + 1 to every row of this source, from the source's highest valid; non-null
     * params are written with the current time.
     */
    public static void updateSourceVisit(Context context, String source, String params) {
        // Sorting by valid DESC puts the source's highest counter first; for example, rows with
        // valid 2 and 5 both become 6. With no rows, valid stays 0 and the update matches nothing.
        Cursor cursor = context.getContentResolver().query(HistoryColumns.contentUri, RobotUtils.historyColumns, "source = ?", new String[] { String.valueOf(source) }, "valid DESC");
        double valid = 0;
        if (cursor.moveToFirst())
            valid = cursor.getDouble(cursor.getColumnIndex("valid"));
        cursor.close();
        ContentValues values = new ContentValues();
        if (params != null) {
            values.put("params", params);
            values.put("time", System.currentTimeMillis());
        }
        // valid is stored as a double, so the counter reads back as values such as 6.0.
        values.put("valid", valid + 1.0D);
        context.getContentResolver().update(HistoryColumns.contentUri, values,
                "source = ?", new String[] { String.valueOf(source) });
    }

    /**
     * Returns true when at least one row has this source. String.valueOf turns a null source into
     * the text null. A null cursor ends in the catch, so the result is false.
     */
    private static boolean hasHistorySource(Context context, String source) {
    	try {
        	Cursor cursor = context.getContentResolver().query(HistoryColumns.contentUri, historyProjection, "source = ?", new String[] { String.valueOf(source) }, "_id ASC");
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.close();
                return true;
            }
            cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return false;
    }
    
    /**
     * The sort order carries LIMIT 1, so only the highest _id comes back. The result is 0 when
     * there are no alarm rows or the query throws.
     */
    public static int getLatestAlarmId(Context context) {
    	try {
    		Cursor cursor = context.getContentResolver().query(AlarmDataProvider.CONTENT_URI, AlarmColumns.projection, null, null, "_id DESC LIMIT 1 OFFSET 0");
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                cursor.close();
                return id;
            }
            cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return 0;
    }
    
    /**
     * Matches on the alarmid column, not _id, so every row with that alarmid is removed.
     */
    public static void deleteAlarm(Context context, int alarmId) {
    	context.getContentResolver().delete(AlarmDataProvider.CONTENT_URI, "alarmid = " + alarmId, null);
    }
    
    /**
     * Rewrites title and time on rows with this alarmid; no row is inserted when none match.
     */
    public static void updateAlarm(Context context, int alarmid, String title, String time) {
    	ContentValues values = new ContentValues();
        values.put("alarmid", alarmid);
        values.put("title", title);
        values.put("time", time);
        context.getContentResolver().update(AlarmDataProvider.CONTENT_URI, values, "alarmid=" + alarmid, null);
    }

    /**
     * A null card is ignored; the card's _id, not its position, picks the row.
     */
    public static void deleteCard(Context context, Card card) {
    	if (card != null)
    		context.getContentResolver().delete(CardsContract.CONTENT_URI, "_id = " + card.id, null);
	}
    
    /**
     * Takes the row with the highest valid for this type and writes valid + 1 to every row sharing
     * that row's source. If the source is blank, it writes to every row of the type. params and
     * time change only when params is non-null.
     */
    public static void updateHistoryVisit(Context context, String type, String params) {
    	Cursor cursor = context.getContentResolver().query(HistoryColumns.contentUri, RobotUtils.historyColumns, "type = ?", new String[] { String.valueOf(type) }, "valid DESC");
        // With no rows of this type nothing is written. Example: type rows (source a, valid 4) and
        // (source b, valid 2) update only rows with source a, setting them to 5, and leave b at 2.
        if ((cursor == null) || (cursor.getCount() <= 0)) {
            cursor.close();
            return;
        }
        String source = "";
        double valid =  0;
        if (cursor.moveToFirst()) {
        	valid = cursor.getDouble(cursor.getColumnIndex("valid"));
        	source = cursor.getString(cursor.getColumnIndex("source"));
        }
        cursor.close();
        ContentValues values = new ContentValues();
        if (params != null) {
          values.put("params", params);
          values.put("time", System.currentTimeMillis());
        }
        values.put("valid", valid + 1.0D);
        if ((source != null) && !"".equals(source.trim()))
        	context.getContentResolver().update(HistoryColumns.contentUri, values,
                    "source = ?", new String[] { source });
        else
        	context.getContentResolver().update(HistoryColumns.contentUri, values, 
            		"type = ?", new String[] { String.valueOf(type) });
    }
}
