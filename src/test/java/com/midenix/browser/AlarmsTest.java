/*
 * Drives reminders end to end: each test types a question to the assistant or inserts rows, then
 * checks the scheduled alarms through Robolectric's alarm manager shadow, the alarm rows in the
 * content provider and the cards in the assistant's chat list. Helpers reach private fields by
 * reflection, wait for replies that arrive off the main thread, and open the activity each step
 * started. Every test relies on setUp giving it a fresh browser activity.
 */
package com.midenix.browser;

import static com.midenix.browser.AssistantTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midenix.browser.robot.ActionResult;
import com.midenix.browser.robot.AlarmActivity;
import com.midenix.browser.robot.AlarmListActivity;
import com.midenix.browser.robot.AlarmSettingsActivity;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.action.AlarmTask;
import com.midenix.browser.robot.util.AlarmColumns;
import com.midenix.browser.robot.util.ChatMsgViewAdapter;
import com.midenix.browser.util.ProviderUtil;
import com.midenix.browser.util.UiState;
import com.midenix.stub.StubServer;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Reminders asked of the assistant, from BrowserActivity's start, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Local 8:00 on a far-future day; GregorianCalendar months count from 0, so 0 is January. The
     * reminder questions ask for this time.
     */
    private static final long AT_8 = new GregorianCalendar(2099, 0, 2, 8, 0).getTimeInMillis();
    private BrowserActivity activity;
    private RobotManager robot;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AssistantTesting.resetSingletons();
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // AlarmTask keeps the browser it saw first: each test starts a fresh program.
        set(AlarmTask.class, "activity", activity);
        idle(300);
        robot = RobotManager.getInstance(activity);
    }

    /**
     * Sets a static field only, since the owner passed to Field.set is null.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object get(Object owner, String name) throws Exception {
        // Searches only the object's own class, so a field declared in a superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private List<ActionResult> rows() {
        // Reads the chat adapter's list field directly; a reply sits last, with a reminder card
        // just before it.
        return ((ChatMsgViewAdapter) robot.robotList.getAdapter()).list;
    }

    /** Types the question and waits (the service answers on its own thread) for the reply row. */
    private ActionResult ask(String question) throws InterruptedException {
        // Waits for at least two new rows: with 2 rows before, count is 5 and the loop ends once
        // there are 4. It gives up after 100 tries of 50 ms, then returns whatever row is last.
        int count = rows().size() + 3;
        AssistantTesting.type(activity, question);
        for (int i = 0; i < 100 && rows().size() < count - 1; i++) {
            Thread.sleep(50);
            idle(600);
        }
        idle(600);
        return rows().get(rows().size() - 1);
    }

    private static ShadowAlarmManager alarms(Context context) {
        // peekNextScheduledAlarm leaves the alarm queued, while getNextScheduledAlarm removes it.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private Cursor alarmRows() {
        // All alarm rows; the tests read the time at column 3 as a string of milliseconds and the
        // title at column 4.
        return activity.getContentResolver().query(AlarmColumns.contentUri, AlarmColumns.projection, null, null, null);
    }

    private <T extends Activity> T startNext(Class<T> type) {
        // Takes the next started activity off the queue, checks its class and builds it with that
        // intent through create, start and resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void reminderIsSetStoredAndShownAsCard() throws Exception {
        assertEquals("提醒新建成功,将在2099.01.02 08:00提醒您开会", ask("2099年1月2日8点提醒我开会").message);
        assertEquals(AT_8, alarms(activity).peekNextScheduledAlarm().triggerAtTime);
        Cursor row = alarmRows();
        assertTrue(row.moveToFirst());
        assertEquals("开会", row.getString(4));
        assertEquals(String.valueOf(AT_8), row.getString(3));
        // The card is second to last, right before the reply, and carries code 3 with the
        // AlarmTask as payload.
        ActionResult card = rows().get(rows().size() - 2);
        assertEquals(3, card.code);
        assertEquals(AT_8, ((AlarmTask) card.payload).getTime());
    }

    @Test
    public void pastTimeGetsItsReplyAndNoAlarm() throws Exception {
        assertEquals("闹钟时间有误！是否设置了过去的时间？", ask("2000年1月1日8点提醒我开会").message);
        // A past time leaves both the alarm manager and the table empty.
        assertNull(alarms(activity).peekNextScheduledAlarm());
        assertEquals(0, alarmRows().getCount());
    }

    @Test
    public void cardEditChangesTimeAndSetsItAgain() throws Exception {
        ask("2099年1月2日8点提醒我开会");
        // Position 3 holds the card after this test's single question; its last child opens the
        // settings screen.
        ViewGroup card = (ViewGroup) robot.robotList.getAdapter().getView(3, null, robot.robotList);
        card.getChildAt(card.getChildCount() - 1).performClick();
        AlarmSettingsActivity settings = startNext(AlarmSettingsActivity.class);
        ListView prefs = settings.findViewById(android.R.id.list);
        prefs.performItemClick(null, 2, 2); // the time
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 30);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settings.findViewById(R.id.alarm_ok).performClick();
        // 90 minutes later, 5,400,000 ms after AT_8.
        long at930 = AT_8 + 90 * 60000L;
        // get removes the 9:30 alarm, so the peek that follows proves no other alarm is left.
        assertEquals(at930, alarms(activity).getNextScheduledAlarm().triggerAtTime);
        assertNull(alarms(activity).peekNextScheduledAlarm()); // the 8:00 one was cancelled
        Cursor row = alarmRows();
        assertTrue(row.moveToFirst());
        assertEquals(String.valueOf(at930), row.getString(3));
        assertEquals(at930, ((AlarmTask) rows().get(3).payload).getTime());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void firingOpensAlarmScreenThatRingsSnoozesAndPauses() throws Exception {
        ask("2099年1月2日8点提醒我开会");
        // The ringtone needs media info of 120 s registered so the shadow player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, UiState.defaultRingtoneUri, null),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        alarms(activity).fireAlarm(alarms(activity).peekNextScheduledAlarm());
        idle(100);
        AlarmActivity alarm = startNext(AlarmActivity.class);
        assertEquals("开会", ((TextView) alarm.findViewById(R.id.alarm_title)).getText().toString());
        ImageView hour = alarm.findViewById(R.id.alarm_1);
        assertEquals(R.drawable.editmode_robot_alarm_8, shadowOf(hour.getDrawable()).getCreatedFromResId());
        MediaPlayer ring = (MediaPlayer) get(alarm, "mediaPlayer");
        assertTrue(ring.isPlaying());
        assertTrue(ring.isLooping());
        // Ringing must have stopped by idle(61000).
        idle(61000);
        assertFalse(ring.isPlaying());

        long before = System.currentTimeMillis();
        alarm.findViewById(R.id.alarm_snooze).performClick();
        ShadowAlarmManager.ScheduledAlarm snooze = alarms(alarm).peekNextScheduledAlarm();
        // Snooze is five minutes on, 300,000 ms, with up to 10 s allowed for the click.
        assertTrue(snooze.triggerAtTime >= before + 300000L && snooze.triggerAtTime < before + 310000L);
        assertTrue(alarm.isFinishing());

        alarms(alarm).fireAlarm(snooze);
        idle(100);
        AlarmActivity again = startNext(AlarmActivity.class);
        again.findViewById(R.id.alarm_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void listShowsOpensDeletesAndClears() throws Exception {
        ask("2099年1月2日8点提醒我开会");
        // A second row at 1000 ms, long past, so the list holds one future and one past alarm.
        ProviderUtil.insertAlarm(activity, 7, "过去", "1000");
        robot.robotList.getAdapter().getView(1, null, robot.robotList).performClick(); // the services entry
        ShadowDialog.getLatestDialog().findViewById(R.id.quick_alarm).performClick();
        AlarmListActivity list = startNext(AlarmListActivity.class);
        ListView alarmList = list.findViewById(R.id.alarm_listview);
        shadowOf(alarmList).populateItems();
        // Both rows show, the future one first.
        assertEquals(2, alarmList.getCount());
        TextView future = alarmList.getChildAt(0).findViewById(R.id.title);
        TextView past = alarmList.getChildAt(1).findViewById(R.id.title);
        assertEquals("开会", future.getText().toString());
        assertFalse(future.getCurrentTextColor() == past.getCurrentTextColor()); // past ones greyed

        shadowOf(alarmList).performItemClick(0);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmSettingsActivity.class.getName(), edit.getComponent().getClassName());
        // Editing passes the alarm's time in the extra named time.
        assertEquals(AT_8, edit.getLongExtra("time", 0));

        alarmList.getOnItemLongClickListener().onItemLongClick(alarmList, alarmList.getChildAt(0), 0, 0);
        // A long click on the future alarm deletes its row and cancels its scheduled alarm,
        // leaving only the past row.
        assertEquals(1, alarmRows().getCount());
        assertNull(alarms(activity).peekNextScheduledAlarm());
        assertEquals(4, rows().size()); // the card went with it

        list.findViewById(R.id.bt_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(0, alarmRows().getCount());
        list.findViewById(R.id.bt_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void bootSetsFutureAlarmsAgain() {
        // Two stored alarms, one future and one past, with nothing scheduled before the broadcast.
        ProviderUtil.insertAlarm(activity, 1, "开会", String.valueOf(AT_8));
        ProviderUtil.insertAlarm(activity, 2, "过去", "1000");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        ShadowAlarmManager boot = alarms(RuntimeEnvironment.getApplication());
        // Only the future alarm is set again: get removes it and nothing else is queued.
        assertEquals(AT_8, boot.getNextScheduledAlarm().triggerAtTime);
        assertNull(boot.peekNextScheduledAlarm());
    }
}
