/*
 * Holds one alarm (id, title, trigger time in epoch milliseconds) and registers it with
 * AlarmManager as a broadcast to AlarmReceiver, also storing it through ProviderUtil. The array
 * constructor parses spoken time text in one of two forms: a duration before '-' when nothing
 * follows the first '>', or a date after '>'. An alarm only fires after schedule has been called.
 * cancel, updateAlarm and scheduleSnooze all reach the same PendingIntent because each one uses
 * the alarm id as request code and AlarmReceiver as target. The static helpers share the activity
 * field as their Context.
 */
package com.midenix.browser.robot.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.util.AlarmReceiver;
import com.midenix.browser.robot.util.RobotUtils;
import com.midenix.browser.util.ProviderUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class AlarmTask
{

  /**
   * Captured once at class load. schedule fetches it again if it is still null, but cancelAlarm
   * and the array constructor use it as it is.
   */
  private static BrowserActivity activity = BrowserActivity.getInstance();
  private int alarmId = 0;
  private String title;
  private long time;

  public AlarmTask(int id, String title, long time) {
    alarmId = id;
    this.title = title;
    this.time = time;
  }

  /**
   * parts[0] is the time text and parts[1] the title. Unparsable time text leaves time at 0, which
   * schedule then refuses.
   */
  public AlarmTask(String[] parts) {
    time = parseAlarmTime(parts[0]);
    title = parts[1];
    alarmId = ProviderUtil.getLatestAlarmId(activity);
  }

  /**
   * The intent carries no extras. PendingIntent matching ignores extras, so this still finds the
   * alarm that schedule or scheduleSnooze set for the same id and receiver.
   */
  public static void cancelAlarm(int id) {
    Intent intent = new Intent(activity, AlarmReceiver.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 
      id, intent, 0);
    AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
  }

  /**
   * Re-arms the alarm with this id 300000 ms from now. FLAG_UPDATE_CURRENT swaps these extras into
   * any pending intent already held for the id. time is passed along as already formatted text.
   */
  public static void scheduleSnooze(Context context, int id, String time, String title)
  {
    Intent intent = new Intent(context, AlarmReceiver.class);
    intent.putExtra("title", title);
    intent.putExtra("id", id);
    intent.putExtra("time", time);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 
      id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // ring again in five minutes
    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L, pendingIntent);
  }

  /**
   * Returns epoch milliseconds, or 0 for null, blank or unparsable text.
   */
  private static long parseAlarmTime(String text) {
    long time;
    if ((text != null) && (!"".equals(text.trim())))
    {
      time = 0L;
      String dateText;
      // Text with no '>' makes substring(-1) throw, and the catch turns that into 0. The same
      // happens when the duration text has no '-', or when a piece is not a number for parseLong.
      try
      {
        // nothing after '>': the part before '-' is a duration from now
        if (">".equals(text.substring(text.indexOf(">")).trim()))
        {
          String hours = "0";
          String minutes = "0";
          String quarters = "0";
          System.out.println("----xxxx-----alarm time = " + "\n");
          String duration = text.substring(0, text.indexOf("-"));
          // The longer hour word is checked first because it contains the shorter one.
          if (duration.contains("个小时"))
            duration = duration.trim().replaceAll("个小时", "h");
          else if (duration.contains("小时"))
            duration = duration.trim().replaceAll("小时", "h");
          String rest = duration.trim().replaceAll("分钟", "m").trim().replaceAll("刻钟", "q");
          if (rest.indexOf('h') != -1)
          {
            hours = rest.substring(0, rest.indexOf('h'));
            rest = rest.substring(1 + rest.indexOf('h'));
          }
          // Minutes and quarter hours are exclusive: quarters are read only when no 'm' is left.
          if (rest.indexOf('m') != -1)
            minutes = rest.substring(0, rest.indexOf('m'));
          else if (rest.indexOf('q') != -1)
            quarters = rest.substring(0, rest.indexOf('q'));
          // For "2h30m", hours is 2 and minutes is 30, so the result is now plus 7,200,000 +
          // 1,800,000 = 9,000,000 ms.
          long currentMillis = System.currentTimeMillis() + Long.parseLong(hours) * 60L * 60L * 1000L
            + Long.parseLong(minutes) * 60L * 1000L;
          return Long.parseLong(quarters) * 15L * 60L * 1000L + currentMillis;
        }
        // otherwise the part after '>' is a date, padded to the full format below
        dateText = text.substring(1 + text.indexOf(">")).trim().replaceAll("\\D", ":");
        // Each run of digits is now one field. Three, four or five fields get zero fields appended
        // up to seconds, so the text fits the six-field pattern below. Any other count returns 0.
        int length = dateText.split(":").length;
        if (length == 3)
          dateText = dateText + "00:00:00:";
        else if (length == 4)
          dateText = dateText + "00:00:";
        else if (length == 5)
          dateText = dateText + "00:";
        else if ((length < 3) || (length > 5))
          return 0L;
      }
      catch (Exception e)
      {
        return time;
      }

      Date date = null;
      // Every field in the pattern is followed by ':', matching the padding appended above.
      SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss:");
      try
      {
        date = format.parse(dateText);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // A failed parse leaves date null, which gives 0.
      if (date != null)
        time = date.getTime();
      else
        time = 0L;
    }
    else
    {
      time = 0L;
    }
    return time;
  }

  public final void cancel()
  {
    cancelAlarm(alarmId);
  }

  public final long getTime() {
    return time;
  }

  public final String getTitle() {
    return title;
  }

  public final void setTime(long newTime) {
    time = newTime;
  }

  public final void setTitle(String newTitle) {
    title = newTitle;
  }

  /**
   * The old alarm is cancelled before rescheduling, so a refused new time leaves no alarm set, and
   * the user is told through RobotManager.
   */
  public final void updateAlarm(long newTime, String newTitle)
  {
    time = newTime;
    title = newTitle;
    cancelAlarm(alarmId);
    if (!schedule(false))
      RobotManager.getInstance(activity).reply("闹钟时间有误！是否设置了过去的时间？", 
        false);
  }

  /**
   * A time of 0, or one already past, returns false without touching AlarmManager or the provider.
   * insert chooses ProviderUtil.insertAlarm for a new alarm or updateAlarm for an existing id. The
   * stored time is the minute-truncated trigger time, not the raw field.
   */
  public final boolean schedule(boolean insert)
  {
    Calendar calendar;
    boolean scheduled;
    PendingIntent pendingIntent;
    if ((time != 0L) && (time >= System.currentTimeMillis()))
    {
      calendar = Calendar.getInstance();
      calendar.setTimeInMillis(time);
      // Zero second and millisecond so the alarm fires at the start of the minute.
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      if (activity == null)
        activity = BrowserActivity.getInstance();
      Intent intent = new Intent(activity, AlarmReceiver.class);
      intent.putExtra("title", title);
      intent.putExtra("id", alarmId);
      // The broadcast carries the formatted trigger time alongside the title and the id.
      intent.putExtra("time", RobotUtils.formatTime(calendar.getTimeInMillis()));
      pendingIntent = PendingIntent.getBroadcast(activity, 
        alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
      alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
      if (insert)
        ProviderUtil.insertAlarm(activity.getApplicationContext(), 
          alarmId, title, 
          String.valueOf(calendar.getTimeInMillis()));
      else
        ProviderUtil.updateAlarm(activity.getApplicationContext(), 
          alarmId, title, 
          String.valueOf(calendar.getTimeInMillis()));
      scheduled = true;
    }
    else
    {
      scheduled = false;
    }
    return scheduled;
  }

  public final int getId()
  {
    return alarmId;
  }

}
