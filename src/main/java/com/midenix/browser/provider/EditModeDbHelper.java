/*
 * Creates and versions a local SQLite database with four tables: cards, groups, historys and
 * alarms. Android's open helper calls onCreate the first time the database is opened. It calls
 * onUpgrade when the stored version is below DB_VERSION.
 */
package com.midenix.browser.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class EditModeDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "editmode.db";
    /**
     * Raising this number makes existing installs run onUpgrade, which wipes all four tables.
     */
    private static final int DB_VERSION = 1;

    public EditModeDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cards (_id INTEGER PRIMARY KEY, cardid INTEGER, type TEXT, icon INTEGER, webicon TEXT, name TEXT, description TEXT, packagename TEXT, classname TEXT, weburi TEXT, position INTEGER, groupid INTEGER, scope TEXT);");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, position INTEGER, name TEXT);");
        db.execSQL("CREATE TABLE historys (_id INTEGER PRIMARY KEY, historyid INTEGER, source TEXT, valid DOUBLE, type TEXT, params TEXT, time DOUBLE);");
        db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY, alarmid INTEGER, date TEXT, time TEXT, title TEXT, sound TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int old, int newVersion) {
        // Upgrading keeps no data: every table is dropped and rebuilt through onCreate. A table
        // added to onCreate also needs a drop here, or recreating it fails because it already
        // exists.
        db.execSQL("drop table if exists cards");
        db.execSQL("drop table if exists groups");
        db.execSQL("drop table if exists historys");
        db.execSQL("drop table if exists alarms");
        onCreate(db);
    }
}
