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

/**
 * Static helpers around ContentResolver calls for the cards, groups, history and alarm providers.
 * Every call runs on the caller's thread.
 */
public final class ProviderUtil {
    private static String[] cardProjection = new String[] { "_id", "name",
            "position" };
    private static String[] idProjection = new String[] { "_id" };
    public static String[] historyProjection = new String[] { "_id", "historyid",
            "params", "source" };

    /**
     * Returns -1 only when the context is null. Returns 0 when the query gives no cursor or no
     * rows. Otherwise returns the _id of the last row in the provider's default order.
     */
    public static int getLastCardId(Context paramContext) {
        int i = -1;
        int j = 0;
        if (paramContext == null)
            return i;
        Cursor localCursor = paramContext.getContentResolver().query(CardsContract.CONTENT_URI, idProjection, null, null, null);
        if ((localCursor == null) || (!localCursor.moveToLast())) {
            if (localCursor != null)
                localCursor.close();
            return j;
        }
        j = localCursor.getInt(localCursor.getColumnIndex("_id"));
        localCursor.close();
        return j;
    }
    
    public static void deleteHistory(Context paramContext, int paramId) {
    	paramContext.getContentResolver().delete(HistoryColumns.contentUri, "_id = " + paramId, null);
    }
    
    public static void insertAlarm(Context paramContext, int alarmid, String title, String time) {
    	ContentValues localContentValues = new ContentValues();
        localContentValues.put("alarmid", alarmid);
        localContentValues.put("title", title);
        localContentValues.put("time", time);
    	paramContext.getContentResolver().insert(AlarmDataProvider.CONTENT_URI, localContentValues);
    }

    public static void insertCard(Context paramContext, Card paramCard) {
        if ((paramCard == null) || (paramContext == null))
            return;
        ContentValues localContentValues = new ContentValues();
        // cardid holds the _id of the last existing row (0 for an empty table), not the id the new
        // row will receive.
        localContentValues.put("cardid", getLastCardId(paramContext));
        localContentValues.put("icon", paramCard.iconPath);
        localContentValues.put("description", paramCard.description);
        localContentValues.put("type", paramCard.type);
        localContentValues.put("name", paramCard.name);
        localContentValues.put("weburi", paramCard.webUri);
        localContentValues.put("scope", paramCard.scope);
        localContentValues.put("position", paramCard.position);
        // groupid is one-based: page 0 is stored as group 1.
        int i = 1 + UiState.currentPage;
        localContentValues.put("groupid", i);
        localContentValues.put("classname", paramCard.className);
        localContentValues.put("packagename", paramCard.packageName);
        paramContext.getContentResolver().insert(CardsContract.CONTENT_URI, localContentValues);
    }

    /**
     * Writes each card's adapter index as its stored position, so the stored order follows the
     * adapter. Null slots are skipped but still use up an index: [A, null, B] stores A=0 and B=2.
     */
    public static void updateCardPositions(Context paramContext,
            CardGridAdapter paramCardGridAdapter, int paramInt) {
        if ((paramContext == null) || (paramCardGridAdapter == null))
            return;
        for (int i = 0; i < paramCardGridAdapter.getCount(); i++) {
            Card localCard = (Card) paramCardGridAdapter.getItem(i);
            if (localCard == null)
                continue;
            String str = null;
            ContentValues localContentValues = new ContentValues();
            // With paramInt == -1 the scope is written as null and groupid as 0. Any other page
            // gets scope "default" and groupid paramInt + 1.
            if ((paramContext != null) && (paramInt != -1)) {
                // the group's name is read, but the scope is always "default"
                str = "default";
                Cursor localCursor = paramContext.getContentResolver().query(GroupColumns.contentUri, 
                		cardProjection, "position='" + paramInt + "'", null, null);
                if ((localCursor != null) && (localCursor.getCount() > 0)) {
                    if (localCursor.moveToFirst()) {
                        localCursor.getString(localCursor.getColumnIndex("name"));
                    }
                    localCursor.close();
                }
            }
            localContentValues.put("scope", str);
            localContentValues.put("position", Integer.valueOf(i));
            int j = paramInt + 1;
            localContentValues.put("groupid", Integer.valueOf(j));
            paramContext.getContentResolver().update(CardsContract.CONTENT_URI, 
            		localContentValues, "_id=" + localCard.id, null);
        }
    }

    public static void insertGroup(Context paramContext, String paramString,
            int paramInt) {
        if ((paramString == null) || (paramContext == null))
            return;
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("name", paramString);
        localContentValues.put("position", Integer.valueOf(paramInt));
        paramContext.getContentResolver().insert(GroupColumns.contentUri, localContentValues);
    }

    /**
     * New history rows start with historyid 1, valid 0 and empty params, whatever the caller
     * passes.
     */
    public static void insertHistory(Context paramContext, String paramString1, String paramString2) {
    	ContentValues localContentValues = new ContentValues();
        localContentValues.put("historyid", 1);
        localContentValues.put("source", paramString2);
        localContentValues.put("type", paramString1);
        localContentValues.put("valid", 0.0D);
        localContentValues.put("params", "");
        localContentValues.put("time", System.currentTimeMillis());
        paramContext.getContentResolver().insert(HistoryColumns.contentUri, localContentValues);
    }

    /**
     * An existing source only has its counter bumped, and paramString3 is ignored. An unknown
     * source is inserted with paramString3 as params and then bumped.
     */
    public static void recordVisit(Context context, String paramString1,
            String paramString2, String paramString3) {
        if (hasHistorySource(context, paramString2))
            updateSourceVisit(context, paramString2, null);
        else {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("historyid", 1);
            localContentValues.put("source", paramString2);
            localContentValues.put("type", paramString1);
            localContentValues.put("valid", 0.0D);
            localContentValues.put("params", paramString3);
            localContentValues.put("time", System.currentTimeMillis());
            context.getContentResolver().insert(HistoryColumns.contentUri, localContentValues);
            updateSourceVisit(context, paramString2, null);
        }
    }

    /**
     * Writes valid + 1 to every row of this source, from the source's highest valid; non-null
     * params are written with the current time.
     */
    public static void updateSourceVisit(Context context, String source, String params) {
        Cursor localCursor = context.getContentResolver().query(HistoryColumns.contentUri, RobotUtils.historyColumns, "source = ?", new String[] { String.valueOf(source) }, "valid DESC");
        double valid = 0;
        if (localCursor.moveToFirst())
            valid = localCursor.getDouble(localCursor.getColumnIndex("valid"));
        localCursor.close();
        ContentValues localContentValues = new ContentValues();
        if (params != null) {
            localContentValues.put("params", params);
            localContentValues.put("time", System.currentTimeMillis());
        }
        localContentValues.put("valid", valid + 1.0D);
        context.getContentResolver().update(HistoryColumns.contentUri, localContentValues,
                "source = ?", new String[] { String.valueOf(source) });
    }

    private static boolean hasHistorySource(Context context, String paramString) {
    	try {
        	// String.valueOf turns a null source into the text "null", so the query never receives
        	// a null argument.
        	Cursor localCursor = context.getContentResolver().query(HistoryColumns.contentUri, historyProjection, "source = ?", new String[] { String.valueOf(paramString) }, "_id ASC");
            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                localCursor.close();
                return true;
            }
            localCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return false;
    }
    
    public static int getLatestAlarmId(Context context) {
    	try {
    		// LIMIT is carried in the sort-order string, so the provider must append the sort
    		// order to its SQL unchanged. Yields the highest _id, or 0 when there are no rows or
    		// the query throws.
    		Cursor localCursor = context.getContentResolver().query(AlarmDataProvider.CONTENT_URI, AlarmColumns.projection, null, null, "_id DESC LIMIT 1 OFFSET 0");
            if ((localCursor != null) && (localCursor.getCount() > 0)) {
                localCursor.moveToFirst();
                // This is the table's _id, not the alarmid column that deleteAlarm and updateAlarm
                // match on.
                int id = localCursor.getInt(localCursor.getColumnIndex("_id"));
                localCursor.close();
                return id;
            }
            localCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return 0;
    }
    
    public static void deleteAlarm(Context paramContext, int alarmId) {
    	paramContext.getContentResolver().delete(AlarmDataProvider.CONTENT_URI, "alarmid = " + alarmId, null);
    }
    
    public static void updateAlarm(Context context, int alarmid, String title, String time) {
    	ContentValues localContentValues = new ContentValues();
        localContentValues.put("alarmid", alarmid);
        localContentValues.put("title", title);
        localContentValues.put("time", time);
        context.getContentResolver().update(AlarmDataProvider.CONTENT_URI, localContentValues, "alarmid=" + alarmid, null);
    }

    public static void deleteCard(Context context, Card card) {
    	if (card != null)
    		context.getContentResolver().delete(CardsContract.CONTENT_URI, "_id = " + card.id, null);
	}
    
    /**
     * Takes the row with the highest valid for this type and writes valid + 1 to every row sharing
     * that row's source. If the source is blank, it writes to every row of the type. params and
     * time change only when paramString2 is non-null.
     */
    public static void updateHistoryVisit(Context context, String paramString1, String paramString2) {
    	Cursor localCursor = context.getContentResolver().query(HistoryColumns.contentUri, RobotUtils.historyColumns, "type = ?", new String[] { String.valueOf(paramString1) }, "valid DESC");
        if ((localCursor == null) || (localCursor.getCount() <= 0)) {
            localCursor.close();
            return;
        }
        String source = "";
        double valid =  0;
        if (localCursor.moveToFirst()) {
        	valid = localCursor.getDouble(localCursor.getColumnIndex("valid"));
        	source = localCursor.getString(localCursor.getColumnIndex("source"));
        }
        localCursor.close();
        ContentValues localContentValues = new ContentValues();
        if (paramString2 != null) {
          localContentValues.put("params", paramString2);
          localContentValues.put("time", System.currentTimeMillis());
        }
        // Every matched row gets the same value, based on the top row alone: a top row at 3.0 sets
        // all matched rows to 4.0.
        localContentValues.put("valid", valid + 1.0D);
        if ((source != null) && !"".equals(source.trim()))
        	context.getContentResolver().update(HistoryColumns.contentUri, localContentValues,
                    "source = ?", new String[] { source });
        else
        	context.getContentResolver().update(HistoryColumns.contentUri, localContentValues, 
            		"type = ?", new String[] { String.valueOf(paramString1) });
    }
}
