/*
 * Drives the home-page chat assistant from BrowserActivity's real start under Robolectric: typed
 * and spoken questions, the answer cards, spoken answers, clearing the chat and the speech-engine
 * chooser. setUp starts the local service server, clears the RobotManager and RobotVoice
 * singletons, builds the activity and runs the main looper forward so the assistant is joined.
 * Each test acts on views by id and reads the chat through the adapter's backing list. Answers
 * arrive on another thread and are posted to the main looper, so tests wait for them with
 * awaitRow.
 */
package com.midenix.browser;

import static com.midenix.browser.AssistantTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.midenix.browser.robot.ActionResult;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.action.PopupConfig;
import com.midenix.stub.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The assistant on the home page, from BrowserActivity's start, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest {
    private BrowserActivity activity;
    private RobotManager robot;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // The assistant and its voice are singletons: each test starts a fresh program.
        AssistantTesting.resetSingletons();
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // EditModeHandler's message 1 joins the assistant 200 ms after the home page is built.
        idle(300);
        // Taken after the reset and the build, so it belongs to this test's activity and not to an
        // instance left over from an earlier test.
        robot = RobotManager.getInstance(activity);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The adapter's own list holds every row, including the two the assistant adds on start, so
     * counts in the tests start from 2.
     */
    private List<ActionResult> rows() {
        return ((com.midenix.browser.robot.util.ChatMsgViewAdapter) robot.robotList.getAdapter()).list;
    }

    /** Waits (the service answers on its own thread) until the chat has the given number of rows. */
    private ActionResult awaitRow(int count) throws InterruptedException {
        // Each pass sleeps 50 ms of real time so the service thread can answer, then runs 600 ms
        // of looper time so a posted row is added. After 100 passes (about 5 s) the assertEquals
        // below fails with the real size. For example, awaitRow(4) after one question returns
        // index 3, the answer.
        for (int i = 0; i < 100 && rows().size() < count; i++) {
            Thread.sleep(50);
            idle(600);
        }
        assertEquals(count, rows().size());
        return rows().get(count - 1);
    }

    /**
     * Only switches to the edit bar and fills the text; unlike AssistantTesting.type it does not
     * send, so each test picks how to send (Enter key or send button).
     */
    private void type(String text) {
        view(R.id.text_input).performClick();
        ((EditText) view(R.id.MessageText)).setText(text);
    }

    @Test
    public void typedQuestionIsSentOnceByEnterAndAnswered() throws Exception {
        assertEquals(2, rows().size()); // the welcome and the services entry
        type("你好");
        assertEquals(View.VISIBLE, robot.editBottomBar.getVisibility());
        View input = view(R.id.MessageText);
        // Both the down and the up of Enter are dispatched, as a real key press does. The later
        // count of 4 shows that only one of the two events sends the question.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ActionResult answer = awaitRow(4);
        // A further 2 s of looper time would give a second, late send the chance to add rows
        // before the count is checked again.
        idle(2000);
        assertEquals(4, rows().size()); // one question, one answer
        assertEquals("你好", rows().get(2).message);
        // Code 1 is the plain text answer here; the web card below has code 2 and the search
        // follow-up has code 4.
        assertEquals(1, answer.code);
        assertEquals("你好，我是Solo", answer.message);
    }

    @Test
    public void emptyMessageGivesToast() {
        type("");
        view(R.id.btn_msg_send).performClick();
        assertEquals("发送内容不能为空！", ShadowToast.getTextOfLatestToast());
        // The empty text is refused before any row is added, so only the two start rows remain.
        assertEquals(2, rows().size());
    }

    @Test
    public void spokenQuestionShowsWebCardWithItsPage() throws Exception {
        view(R.id.voice_input).performClick();
        // The voice button opens a dialog with an edit field; filling it and pressing the positive
        // button stands for recognised speech.
        AlertDialog recognizer = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) recognizer.findViewById(android.R.id.edit)).setText("北京天气");
        recognizer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Five rows: the two start rows, the question, the text answer and the card.
        ActionResult card = awaitRow(5);
        assertEquals("北京天气", rows().get(2).message);
        assertEquals("北京的天气", rows().get(3).message);
        assertEquals(2, card.code);
        String url = "http://m.baidu.com/s?word=北京天气";
        // The card's PopupConfig carries the page address in its title.
        assertEquals(url, ((PopupConfig) card.payload).getTitle());
        // getView with no recycled view inflates the card row afresh; its first child is the
        // WebView that loaded the same address.
        ViewGroup row = (ViewGroup) robot.robotList.getAdapter().getView(4, null, robot.robotList);
        assertEquals(url, shadowOf((WebView) row.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void encyclopediaQuestionNamingAdKeywordAndUrlShowsItsPage() throws Exception {
        type("百科url keyword advertising");
        view(R.id.btn_msg_send).performClick();
        PopupConfig card = (PopupConfig) awaitRow(4).payload;
        // The words after the prefix go into the address as typed, spaces included, not
        // percent-encoded.
        assertEquals("http://baike.baidu.com/search?word=url keyword advertising", card.getTitle());
    }

    @Test
    public void unansweredQuestionShowsSearchCard() throws Exception {
        activity.editMode.sideDrawer.close(); // the user reads the chat with the card pages put away
        type("随便问问");
        view(R.id.btn_msg_send).performClick();
        assertEquals(4, awaitRow(5).code); // the follow-up link to more results
        // The card is the row before the last: rows 2, 3 and 4 are the question, the search card
        // and the follow-up link.
        PopupConfig card = (PopupConfig) rows().get(3).payload;
        assertEquals("http://m.baidu.com/s?word=%E9%9A%8F%E4%BE%BF%E9%97%AE%E9%97%AE", card.getTitle()); // the words encoded
        assertFalse(activity.editMode.sideDrawer.isOpened()); // the wide card leaves it closed
    }

    @Test
    public void answersAreSpokenOnlyWhenVoiceIsOn() throws Exception {
        ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reporting SUCCESS to the engine's init listener makes it count as ready, so btn_voice
        // turns voice on instead of opening the engine chooser shown in the last test.
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        view(R.id.btn_voice).performClick();
        assertTrue(robot.isVoiceOn());
        type("你好");
        view(R.id.btn_msg_send).performClick();
        awaitRow(4);
        assertEquals("你好，我是Solo", voice.getLastSpokenText());

        // The second click turns voice off. Clearing the last spoken text means a null afterwards
        // shows nothing new was spoken.
        view(R.id.btn_voice).performClick();
        voice.clearLastSpokenText();
        type("你好");
        view(R.id.btn_msg_send).performClick();
        // Two more rows, the second question and its answer, make 6.
        awaitRow(6);
        assertNull(voice.getLastSpokenText());
    }

    @Test
    public void chatCanBeCleared() throws Exception {
        type("你好");
        view(R.id.btn_msg_send).performClick();
        awaitRow(4);
        view(R.id.clear_robot).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.bt_ok).performClick();
        // Clearing leaves the welcome and services rows, so the count falls back to 2.
        assertEquals(2, rows().size());
    }

    @Test
    public void voiceWithoutAReadyEngineOffersToDownloadOrStartIt() {
        // With no engine init reported, the voice button opens a chooser. list_b picks the
        // download, which opens the address in a view intent.
        view(R.id.btn_voice).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.list_b).performClick();
        chooser.findViewById(R.id.bt_ok).performClick();
        assertEquals("https://www.downloads.example/s/version/TTS.apk",
                shadowOf(activity).getNextStartedActivity().getDataString());

        view(R.id.btn_voice).performClick();
        view(R.id.btn_voice).performClick();
        chooser = ShadowDialog.getLatestDialog();
        // list_a starts the engine. A new TextToSpeech is created, and once it reports SUCCESS it
        // speaks the robot_voice_on string.
        chooser.findViewById(R.id.list_a).performClick();
        chooser.findViewById(R.id.bt_ok).performClick();
        ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(activity.getString(R.string.robot_voice_on), voice.getLastSpokenText());
    }
}
