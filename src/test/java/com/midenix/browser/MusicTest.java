/*
 * Tests the assistant's music panel end to end: typed questions produce song lists, and the
 * WidgetMusicService that the activity starts plays them through ShadowMediaPlayer. Robolectric
 * only records started services, so run() hands each recorded intent to one service built on first
 * use, then idles; tests call it after clicks that reach the service. MediaProvider registers an
 * in-memory audio table under MediaStore's authority, so songs stored on the phone can be inserted
 * and found. setUp gives every source a one-minute length and the delay held in preparation, and
 * it keeps the shadow of the newest player for state checks.
 */
package com.midenix.browser;

import static com.midenix.browser.AssistantTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.action.WidgetMusicService;
import com.midenix.browser.robot.util.MusicItem;
import com.midenix.stub.StubServer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** The assistant's music panel, from BrowserActivity's start, with the CMMusic stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private BrowserActivity activity;
    private RobotManager robot;
    private WidgetMusicService service;
    private ShadowMediaPlayer player;
    /**
     * Preparation delay in ms for every media source, read when a source is prepared;
     * playWaitsWhileTheFirstSongLoads sets it to 5000 before asking.
     */
    private int preparation = 0;
    /**
     * The port that StubServer returned; catalogue song URLs are expected at it.
     */
    private int port;

    /** The phone's media store: one table of audio files. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each created provider starts empty.
            db = SQLiteDatabase.create(null);
            // The columns are left untyped, which SQLite accepts.
            db.execSQL("CREATE TABLE audio (title, artist, _size, _data, title_key)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Every URI maps to the one audio table, with no grouping or having.
            return db.query("audio", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI it was given rather than a row URI.
            db.insert("audio", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        port = StubServer.start();
        AssistantTesting.resetSingletons("robot.util.PlaylistAdapter");
        WidgetMusicService.setHandler(null); // a fresh program: no music question has set it yet
        // Any song plays for a minute; the player checks its states as on a phone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, preparation));
        // EMULATE makes calls in the wrong state behave as on a device instead of failing the
        // test, and each newly created player's shadow replaces the one held in player.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
            player = shadow;
        });
        // Registered before the activity starts, so the music search reaches this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle(300);
        robot = RobotManager.getInstance(activity);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** Does the phone's part: hands the started intents to the music service, then idles. */
    private void run(long millis) {
        // Drains every intent started so far, so all the intents from one click are delivered to
        // the service in order.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            // Built on the first intent and then reused, as a single running service would be.
            if (service == null) {
                service = Robolectric.buildService(WidgetMusicService.class).create().get();
            }
            service.onStartCommand(intent, 0, 0);
        }
        idle(millis);
    }

    private String title() {
        return ((TextView) view(R.id.wg_music_title)).getText().toString();
    }

    /** Asks the assistant and waits until the list shows a row for each song and the panel shows first. */
    private ListAdapter ask(String question, int songs, String first) throws InterruptedException {
        // Waits until three things hold together: the adapter count, the laid-out rows and the
        // panel title. Each of up to 100 rounds sleeps 20 ms and runs 100 ms.
        AssistantTesting.type(activity, question);
        ListView list = (ListView) view(R.id.music_listview);
        for (int i = 0; i < 100 && !(list.getAdapter() != null && list.getAdapter().getCount() == songs
                && list.getChildCount() == songs && title().equals(first)); i++) {
            Thread.sleep(20);
            run(100);
        }
        run(0); // the service gets what the last songs started
        assertEquals(songs, list.getAdapter().getCount());
        assertEquals(songs, list.getChildCount());
        assertEquals(first, title());
        return list.getAdapter();
    }

    @Test
    public void singerQuestionListsCatalogueSongsAndPlaysTheFirst() throws Exception {
        ListAdapter list = ask("播放林晓的歌", 2, "春天的风");
        assertEquals(View.VISIBLE, view(R.id.music_listview).getVisibility());
        // getView without a convert view builds a fresh row for position 1 to read.
        ViewGroup row = (ViewGroup) list.getView(1, null, null);
        assertEquals("林晓", ((TextView) row.findViewById(R.id.music_item_singer)).getText());
        assertEquals("夜空里的星", ((TextView) row.findViewById(R.id.music_item_song)).getText());
        assertEquals("4MB", ((TextView) row.findViewById(R.id.music_item_size)).getText());
        assertEquals(State.STARTED, player.getState());
        assertEquals(toDataSource("http://127.0.0.1:" + port + "/music/spring_wind.wav"), player.getDataSource());
    }

    @Test
    public void songStoredOnThePhoneIsListed() throws Exception {
        ContentValues song = new ContentValues();
        song.put("title", "晚风");
        song.put("artist", "张三");
        song.put("_size", 500000);
        song.put("_data", "/sdcard/Music/wanfeng.mp3");
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        ListAdapter list = ask("播放歌曲晚风", 1, "晚风");
        // The song stored on the phone has source type 1.
        assertEquals(1, ((MusicItem) list.getItem(0)).getSourceType());
        // 500000 bytes divided by 1024 is about 488.3, which is shown as 488KB.
        assertEquals("488KB", ((TextView) list.getView(0, null, null).findViewById(R.id.music_item_size)).getText());
        assertEquals(toDataSource("/sdcard/Music/wanfeng.mp3"), player.getDataSource());
    }

    @Test
    public void secondQuestionGetsItsOwnList() throws Exception {
        ask("播放林晓的歌", 2, "春天的风");
        // Moves to the next song first, so the second question replaces a list that is in use.
        view(R.id.wg_music_next_icon).performClick();
        run(100);
        ask("播放歌曲海边", 1, "海边");
        // The playlist holds only the new question's single song, none of the earlier two.
        assertEquals(1, WidgetMusicService.getPlaylist().size());
    }

    @Test
    public void panelButtonsPlayPauseSkipAndStop() throws Exception {
        ask("播放林晓的歌", 2, "春天的风");
        view(R.id.wg_music_play_icon).performClick();
        run(100);
        assertEquals(State.PAUSED, player.getState());
        view(R.id.wg_music_play_icon).performClick();
        run(100);
        assertEquals(State.STARTED, player.getState());
        view(R.id.wg_music_next_icon).performClick();
        run(100);
        assertEquals("夜空里的星", title());
        idle(3000); // well into the song, previous starts it again
        view(R.id.wg_music_prev_icon).performClick();
        run(100);
        assertEquals("夜空里的星", title());
        // The restart puts the position back under 2 s, which the next press counts as near the
        // start.
        assertTrue(WidgetMusicService.getCurrentPosition() < 2000);
        view(R.id.wg_music_prev_icon).performClick(); // near its start, previous goes back one song
        run(100);
        assertEquals("春天的风", title());
        view(R.id.wg_music_cancel).performClick();
        run(100);
        // Cancel ends the player and the service stops itself.
        assertEquals(State.END, player.getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void playWaitsWhileTheFirstSongLoads() throws Exception {
        preparation = 5000;
        // With 5 s of preparation, the panel shows the loading text instead of a title.
        ask("播放林晓的歌", 2, activity.getString(R.string.music_widget_loading_list));
        view(R.id.wg_music_play_icon).performClick();
        // While the first song prepares, the play click starts no service.
        assertNull(shadowOf(activity.getApplication()).peekNextStartedService());
        // Running 5 s lets preparation finish, so the first song shows and plays.
        run(5000);
        assertEquals("春天的风", title());
        assertEquals(State.STARTED, player.getState());
    }

    @Test
    public void closeMusicBeforeAnySongReleasesThePlayer() throws Exception {
        // Even with no song asked for yet, the close command starts the service, and the player it
        // created ends.
        AssistantTesting.type(activity, "关闭音乐");
        // Loops until run() has built the service from a started intent.
        for (int i = 0; i < 100 && service == null; i++) {
            Thread.sleep(20);
            run(100);
        }
        assertEquals(State.END, player.getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void panelShrinksToSpinningIconAndComesBack() throws Exception {
        ask("播放林晓的歌", 2, "春天的风");
        View panel = view(R.id.edit_music_layout);
        View icon = view(R.id.wg_music_small_view);
        // The list icon hides the song list, and the small icon then shrinks the panel to the
        // spinning icon.
        view(R.id.wg_music_list_icon).performClick();
        assertEquals(View.GONE, view(R.id.music_listview).getVisibility());
        view(R.id.wg_music_small_icon).performClick();
        idle(600);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(panel.getVisibility() != View.VISIBLE);
        icon.performClick();
        idle(600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(icon.getVisibility() != View.VISIBLE);
        // The idle timer's task: the panel shrinks by itself.
        Field timeout = RobotManager.class.getDeclaredField("timeoutTask");
        // timeoutTask is private, so it is read by reflection and run directly instead of waiting
        // for the timer.
        timeout.setAccessible(true);
        ((Runnable) timeout.get(robot)).run();
        idle(600);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(panel.getVisibility() != View.VISIBLE);
    }
}
