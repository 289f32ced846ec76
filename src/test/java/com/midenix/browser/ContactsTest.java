/*
 * Checks the assistant's call and text answers against a contacts provider that the test
 * registers. FakeContacts keeps one in-memory table whose query ignores the URI, so the
 * phone-number and data lookups both read the same rows that setUp inserts. A name with one number
 * is called or texted at once. A name with several numbers shows a list in the widget container,
 * where a tap picks the number. Results are read from the started call intent, the shadow
 * SmsManager, the resolver's recorded inserts and toasts.
 */
package com.midenix.browser;

import static com.midenix.browser.AssistantTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midenix.browser.robot.ActionResult;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.util.ChatMsgViewAdapter;
import com.midenix.stub.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Call and text questions to the phone's contacts, from BrowserActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /** The phone's contacts: one table that answers Phone.CONTENT_URI and Data.CONTENT_URI. */
    public static class FakeContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path makes an in-memory database, so each test's provider starts empty.
            db = SQLiteDatabase.create(null);
            // The column names match what the Phone constants stand for in ContactsContract: data1
            // is NUMBER, data2 TYPE and display_name, photo_id and sort_key are used as named.
            db.execSQL("create table data (_id integer primary key, data1, data2, data3, display_name,"
                    + " photo_id, lookup, sort_key, data15)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The URI is ignored, so every contacts URI reads this one table.
            return db.query("data", columns, where, args, null, null, order);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, as a real provider does.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("data", null, values)));
        }

        @Override public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override public String getType(Uri uri) {
            return null;
        }
    }

    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AssistantTesting.resetSingletons();
        // Registered under the contacts authority, so the resolver sends Phone.CONTENT_URI and
        // Data.CONTENT_URI to this provider.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // A Chinese name's sort_key is its pinyin and characters; the service names contacts by pinyin.
        contact("王芳", "wang 王 fang 芳", "13800000001");
        // Three numbers for one name, inserted in this order, give the three list rows in the
        // tests below: two mobiles and one home number.
        contact("刘伟", "liu 刘 wei 伟", "13900000001");
        contact("刘伟", "liu 刘 wei 伟", "01060000002");
        contact("刘伟", "liu 刘 wei 伟", "13700000003");
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle(300);
    }

    private void contact(String name, String sortKey, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put("sort_key", sortKey);
        values.put(Phone.NUMBER, number);
        // The type comes from the first digit: 13900000001 is stored as mobile and 01060000002 as
        // home.
        values.put(Phone.TYPE, number.startsWith("1") ? Phone.TYPE_MOBILE : Phone.TYPE_HOME);
        values.put(Phone.PHOTO_ID, 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** Asks by typing and waits until the service stand-in's answer has run. */
    private void ask(String question) throws InterruptedException {
        AssistantTesting.type(activity, question);
        ChatMsgViewAdapter chat = (ChatMsgViewAdapter) RobotManager.getInstance(activity).robotList.getAdapter();
        // The wait stops at the first sign that the answer has run: a fourth chat row, the widget
        // container attached to a parent, or a started activity. The further second covers the
        // delayed send and any posted work after it.
        for (int i = 0; i < 100 && chat.list.size() < 4 && activity.getWidgetContainer().getParent() == null
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle(600);
        }
        idle(1000);
    }

    private static void tap(View view) {
        // Real touch events are sent instead of performClick, so handlers that act on touch fire;
        // both events are at time 0 and point (0, 0).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** A text of the panel's top view (the text message panel when it is open). */
    private String text(int id) {
        ViewGroup panel = activity.getWidgetContainer();
        // The last child is the panel on top, the text panel once it opens over the number list.
        return ((TextView) panel.getChildAt(panel.getChildCount() - 1).findViewById(id)).getText().toString();
    }

    private void assertCalled(String number) {
        // getNextStartedActivity takes the start from the queue, so each call is read once.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    /** The list of a name's numbers in the widget panel. */
    private ListView contactList() {
        ListView list = activity.getWidgetContainer().findViewById(R.id.contact_list);
        // One child for each of the name's three numbers.
        assertEquals(3, list.getChildCount());
        return list;
    }

    @Test
    public void callToContactWithOneNumberPlacesTheCall() throws Exception {
        ask("打电话给王芳");
        assertCalled("13800000001");
    }

    @Test
    public void callToNameTypedAfterASpacePlacesTheCall() throws Exception {
        ask("打电话给 王芳");
        assertCalled("13800000001");
    }

    @Test
    public void callToNameWithSeveralNumbersShowsListAndTapCallsChosenOne() throws Exception {
        ask("打电话给刘伟");
        ListView list = contactList();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Asked again for the first row with no recycled view, the list gets the row with the name's tile.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.contact_tile).getVisibility());
        // Rows follow insertion order, so row 2 holds the third number, 13700000003.
        tap(list.getChildAt(2).findViewById(R.id.contact_number));
        assertCalled("13700000003");
        activity.onBackPressed(); // Back closes the list
        assertNull(activity.getWidgetContainer().getParent());
    }

    @Test
    public void textToContactOpensFilledPanelAndOkSends() throws Exception {
        ask("发短信给王芳说晚上见");
        assertEquals("王芳", text(R.id.contact_name));
        assertEquals("13800000001", text(R.id.contact_number));
        assertEquals("晚上见", text(R.id.sms_message));

        // OK sends through SmsManager, records the message in the sent box and closes the panel.
        tap(activity.findViewById(R.id.sms_ok));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000001", sms.getDestinationAddress());
        assertEquals("晚上见", sms.getText());
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(activity.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement sent = inserts.get(inserts.size() - 1);
        assertEquals("content://sms/sent", sent.getUri().toString());
        assertEquals("晚上见", sent.getContentValues().getAsString("body"));
        assertNull(activity.getWidgetContainer().getParent());

        // Firing the sent PendingIntent with RESULT_OK is what produces the success toast.
        sms.getSentIntent().send(activity, Activity.RESULT_OK, null);
        idle(100);
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textToNameWithSeveralNumbersOpensPanelForTappedOneAndCancelCloses() throws Exception {
        ask("发短信给刘伟说你好");
        ListView list = contactList();
        tap(list.getChildAt(0).findViewById(R.id.contact_number));
        // The number list, child 0, is hidden under the text panel instead of being removed.
        assertEquals(View.GONE, activity.getWidgetContainer().getChildAt(0).getVisibility());
        assertEquals("13900000001", text(R.id.contact_number));
        assertEquals("你好", text(R.id.sms_message));

        // Cancel closes the whole container without sending.
        tap(activity.findViewById(R.id.sms_cancel));
        assertNull(activity.getWidgetContainer().getParent());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void unknownNameGetsItsReply() throws Exception {
        // A name in pinyin that no contact's sort_key matches gets the not-found reply and no
        // call.
        ask("打电话给wang wu");
        ChatMsgViewAdapter chat = (ChatMsgViewAdapter) RobotManager.getInstance(activity).robotList.getAdapter();
        assertEquals("没有查到相关联系人.", ((ActionResult) chat.list.get(chat.list.size() - 1)).message);
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void callWithoutSimGivesToast() throws Exception {
        // With no SIM the call is refused with a toast before any intent is started.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ask("打电话给王芳");
        assertEquals("无SIM卡或SIM卡状态异常，不能拨打电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
