/*
 * Broadcast receiver that re-registers stored alarms with AlarmManager. It reads every row from
 * the alarm provider, skips alarms whose time has passed, and for each future one schedules an
 * RTC_WAKEUP broadcast to AlarmReceiver carrying the title, id and formatted time. The cursor is
 * closed in every case.
 */
package com.midenix.browser.robot.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AlarmColumns.contentUri,
                    AlarmColumns.projection, null, null, null);
            // No rows or no cursor: nothing to schedule; the finally block still runs.
            if (cursor == null || cursor.getCount() <= 0)
                return;
            while (cursor.moveToNext()) {
                Integer alarmid = cursor.getInt(cursor.getColumnIndex("alarmid"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                long alarmTime = Long.parseLong(time);
                long now = System.currentTimeMillis();
                // Only alarms still in the future are scheduled; past ones are left in the
                // provider but not scheduled.
                if (now < alarmTime) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(alarmTime);
                    // Seconds and millis are zeroed, so a stored 08:30:45.123 fires at
                    // 08:30:00.000, up to a minute earlier than stored.
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    Intent alarm = new Intent(context, AlarmReceiver.class);
                    alarm.putExtra("title", title);
                    alarm.putExtra("id", alarmid);

                    alarm.putExtra("time", RobotUtils.formatTime(calendar.getTimeInMillis()));

                    // The alarm id is the request code, so with FLAG_UPDATE_CURRENT one id maps to
                    // one PendingIntent whose extras are replaced, and set() on it replaces that
                    // id's earlier alarm instead of adding one.
                    PendingIntent sender = PendingIntent.getBroadcast(context, alarmid, alarm,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

                }
            }
        } catch (Exception e) {
            // Any exception ends the loop, so rows after the failing one are not scheduled.
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

}
