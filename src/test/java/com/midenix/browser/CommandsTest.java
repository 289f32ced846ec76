/*
 * Asks the assistant, through its text input, to act on the phone and the browser: close tabs,
 * switch to night mode, change settings, open apps, sites and store pages, and use the
 * quick-action dialog and the voice history. setUp matches AssistantTest but keeps the
 * ActivityController so a later intent can be delivered to the running activity. ask types, sends
 * and runs the looper past the delayed send; awaitMessage then polls the chat for a message posted
 * from the service thread. The history tests read and change the rows behind
 * HistoryColumns.contentUri and drive HistoryListActivity built from the intent that the code
 * phrase starts.
 */
package com.midenix.browser;

import static com.midenix.browser.AssistantTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midenix.browser.provider.HistoryColumns;
import com.midenix.browser.robot.ActionResult;
import com.midenix.browser.robot.AlarmListActivity;
import com.midenix.browser.robot.HistoryListActivity;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.util.ChatMsgViewAdapter;
import com.midenix.stub.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The assistant's jobs on the phone itself, asked through its text input from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    /**
     * Kept so downloadOpensStorePageInBrowser can hand the started intent back to this same
     * activity through newIntent.
     */
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private RobotManager robot;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AssistantTesting.resetSingletons();
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        idle(300);
        robot = RobotManager.getInstance(activity);
    }

    private List<ActionResult> rows() {
        return ((ChatMsgViewAdapter) robot.robotList.getAdapter()).list;
    }

    private void ask(String text) {
        AssistantTesting.type(activity, text);
        idle(1000); // the input is sent a second later, once the keyboard is down
    }

    /** Waits (the service answers on its own thread) until a row with the message shows. */
    private void awaitMessage(String message) throws InterruptedException {
        // Each pass scans every row, so a match anywhere in the chat counts, including one from an
        // earlier question. 100 passes of 50 ms sleep plus 600 ms of looper time bound the wait.
        for (int i = 0; i < 100; i++) {
            for (ActionResult row : rows()) {
                if (message.equals(row.message)) {
                    return;
                }
            }
            Thread.sleep(50);
            idle(600);
        }
        throw new AssertionError("no row " + message);
    }

    private String lastLoadedUrl() {
        // Reads the current tab's WebView, so it is null for a new tab that has loaded nothing.
        return shadowOf(activity.getTabControl().getCurrentTab().getCurrentWebView()).getLastLoadedUrl();
    }

    @Test
    public void commandFromServiceClosesAllTabs() throws Exception {
        activity.openUrl("http://example.com/");
        activity.openTab("http://example.org/", null, false, true, false);
        assertEquals(2, activity.getTabControl().getTabCount());
        ask("关闭所有窗口");
        awaitMessage("好的");
        idle(600);
        // All tabs close and one new tab is left. Its last loaded address is null, as nothing has
        // been loaded in it yet.
        assertEquals(1, activity.getTabControl().getTabCount());
        assertEquals(null, lastLoadedUrl());
    }

    @Test
    public void nightModeByVoiceReachesThePagesAndTheMenu() throws Exception {
        activity.openUrl("http://example.com/");
        ask("夜间模式");
        awaitMessage("好的");
        idle(2000); // the flip
        assertTrue(activity.nightMode);
        // Night mode reaches the page by loading a javascript: address, which the shadow records
        // as the last loaded address.
        assertTrue(lastLoadedUrl().startsWith("javascript:var nightCss"));
    }

    @Test
    public void unknownCommandIsNotSupported() throws Exception {
        ask("截屏");
        awaitMessage("暂不支持截屏请关注版本升级！");
    }

    @Test
    public void settingsPhraseRunsOnThePhoneWithoutNetwork() {
        // With no active network and no awaitMessage, the check straight after ask shows that this
        // phrase is handled on the phone itself, without the server.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.disable();
        ask("打开蓝牙");
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void openInstalledAppByLabel() {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // The label is given as a plain string, and a MAIN/LAUNCHER filter is added so the app
        // shows up as launchable under that label.
        pm.addActivityIfNotPresent(notes).nonLocalizedLabel = "记事本";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(notes, launcher);
        ask("请打开记事本");
        // The reply row is added as soon as the phrase is handled; the app itself starts only
        // after the further 600 ms below.
        assertEquals("为您打开应用：记事本", rows().get(rows().size() - 1).message);
        idle(600);
        assertEquals(notes.getPackageName(), shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void openSiteFromSiteList() {
        ask("打开新浪网");
        idle(600);
        // The phrase names a site from the assistant's own list, and its address loads in the
        // current tab.
        assertEquals("http://sina.cn", lastLoadedUrl());
    }

    @Test
    public void downloadOpensStorePageInBrowser() {
        ask("下载微信");
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent resolves back to BrowserActivity. Delivering it through newIntent loads
        // the store address, with the app name left unencoded in the fragment.
        assertEquals(BrowserActivity.class.getName(),
                activity.getPackageManager().resolveActivity(store, 0).activityInfo.name);
        controller.newIntent(store);
        assertEquals("http://s.myapp.com/android/index.jsp?ver=false#hainaresult?autojump=page&key=微信&st=0",
                lastLoadedUrl());
    }

    private Dialog quickActions() {
        // Row 1 is the services entry added on start; clicking a freshly inflated view of it opens
        // the quick-action dialog.
        robot.robotList.getAdapter().getView(1, null, robot.robotList).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void quickActionButtons() throws Exception {
        quickActions().findViewById(R.id.quick_call).performClick(); // asks its follow-up
        assertEquals("您想打电话给谁？", rows().get(rows().size() - 1).message);
        // A reply to the follow-up question fills in the name the call needs.
        ask("张三");
        awaitMessage("正在打电话给张三");
        quickActions().findViewById(R.id.quick_fun).performClick(); // sends its fixed question
        awaitMessage("笑话");
        quickActions().findViewById(R.id.quick_alarm).performClick();
        // The alarm button opens AlarmListActivity directly, with no chat round trip.
        assertEquals(AlarmListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The voice history, with the first start's suggestions in it, opened by *#8616#. */
    private HistoryListActivity openHistory() throws Exception {
        // Seven suggestion rows are written on the first start. The loop only sleeps and does not
        // run the looper, so it waits up to about 2 s for another thread to write them.
        for (int i = 0; i < 100 && historyCount() < 7; i++) {
            Thread.sleep(20);
        }
        // This code phrase starts HistoryListActivity. Robolectric only records the start, so the
        // activity is built from that intent here.
        ask("*#8616#");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(HistoryListActivity.class, intent).setup().get();
    }

    private int historyCount() {
        // Counts every history row, with no selection, and closes the cursor each time.
        Cursor c = activity.getContentResolver().query(HistoryColumns.contentUri, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void historyReasksAndEdits() throws Exception {
        HistoryListActivity history = openHistory();
        ListView list = history.findViewById(R.id.history_list);
        assertEquals(7, list.getCount());
        list.performItemClick(null, 2, 0); // the newest first: 微信, 爱奇艺, 打电话
        // A click on a history entry asks its question again and finishes the list.
        assertTrue(history.isFinishing());
        awaitMessage("您想打电话给谁？");

        history = openHistory();
        list = history.findViewById(R.id.history_list);
        // The edit button of a freshly inflated first row opens a dialog; the text set there is
        // what gets asked on bt_ok.
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_text)).setText("打电话给微信");
        edit.findViewById(R.id.bt_ok).performClick();
        awaitMessage("正在打电话给微信");
    }

    /** Each city's weather, asked anew or again, counts a visit for itself, not for another city. */
    @Test
    public void historyCountsEachQuestionForItself() throws Exception {
        ask("北京天气");
        awaitMessage("北京的天气");
        ask("上海天气");
        awaitMessage("上海的天气");
        ask("上海天气"); // asked again: the second answer
        // Waits until the second city's answer shows twice, so the repeated question has been
        // recorded too.
        for (int i = 0; i < 100 && rows().stream().filter(r -> "上海的天气".equals(r.message)).count() < 2; i++) {
            Thread.sleep(50);
            idle(600);
        }
        Cursor c = activity.getContentResolver().query(HistoryColumns.contentUri, null,
                "type = '7'", null, "_id ASC");
        for (String city : new String[] { "北京天气", "上海天气" }) {
            assertTrue(c.moveToNext());
            assertEquals(city, c.getString(c.getColumnIndex("source")));
            assertEquals(city.startsWith("北京") ? 1.0 : 2.0, c.getDouble(c.getColumnIndex("valid")), 0);
        }
        c.close();
    }

    @Test
    public void historyDeletesAndClears() throws Exception {
        HistoryListActivity history = openHistory();
        ListView list = history.findViewById(R.id.history_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.del).performClick();
        // Deleting the first row removes it from both the provider and the list at once, taking 7
        // to 6.
        assertEquals(6, historyCount());
        assertEquals(6, list.getCount());
        history.findViewById(R.id.bt_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        // Clearing needs the confirm dialog's bt_ok; the short idle lets the list refresh before
        // both counts are checked at 0.
        idle(100);
        assertEquals(0, historyCount());
        assertEquals(0, list.getCount());
    }
}
