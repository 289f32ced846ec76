/*
 * Builds a fresh BrowserActivity for each test, lets its main looper run, then drives the left
 * side-bar drawer through raw touch events, clicks and activity calls. It checks the drawer's open
 * state, list row counts, the activity that gets started, tab counts and skin resources. Time
 * moves only when the helpers idle the paused main looper, so animations and delayed posts run
 * without real waiting. showTab opens the drawer if it is closed and then taps a tab button
 * through the window. tap and touch send each down/up pair with the same timestamp.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.midenix.browser.provider.BookmarkStore;
import com.midenix.browser.ui.MultiDSlidingDrawer;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side bar in the home page's drawer: its four tabs and the skins. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {
    /**
     * Rebuilt in setUp for each test, so a theme or tab change in one test does not carry over
     * through this field.
     */
    private BrowserActivity activity;
    private MultiDSlidingDrawer drawer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Lets messages that setup posted with a delay run before the drawer is looked up; the 300
        // ms covers the 200 ms card load noted in StartBrowser.
        idle(300);
        drawer = (MultiDSlidingDrawer) activity.findViewById(R.id.leftSideBarPanel);
    }

    private static void idle(int ms) {
        // Advances the main looper's clock by ms and runs every message due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A finger's tap on the middle of the view, through the window (the drawer's handle first). */
    private void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Gives the view's centre in window coordinates; a view at (20, 300) sized 100×40 gives
        // (70, 320).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // The events go to the decor view, so the drawer and its handle see them and can intercept
        // them before the target view does, as they would with a real finger.
        View window = activity.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    /** Shows the tab of the button and returns its list. */
    private ListView showTab(int button, int list) {
        // The tab buttons sit inside the drawer, and tap aims by window position, so the drawer
        // must be open for the tap to land on the button.
        if (!drawer.isOpened()) {
            drawer.open();
            idle(100);
        }
        tap(activity.findViewById(button));
        // Looked up after the tap, once the button has switched the side bar to this tab.
        return (ListView) activity.findViewById(list);
    }

    @Test
    public void handleTapOpensDrawerAndHideSideBarClosesIt() {
        // Starts from a closed drawer whatever state setUp left it in.
        drawer.close();
        View handle = activity.findViewById(R.id.handle);
        // The handle's left and top are relative to its parent and are sent to the drawer
        // unchanged; y lies 10 px below the handle's top edge.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + 10;
        touch(drawer, MotionEvent.ACTION_DOWN, x, y);
        touch(drawer, MotionEvent.ACTION_UP, x, y);
        // One second lets the opening animation finish before the state is read.
        idle(1000);
        assertTrue(drawer.isOpened());
        activity.hideSideBar();
        idle(1000);
        assertFalse(drawer.isOpened());
    }

    @Test
    public void tabButtonShowsItsListInPlaceOfTheCards() {
        ListView themes = showTab(R.id.sidebar_theme_button, R.id.theme_listview);
        assertEquals(4, themes.getCount());
        // While a tab's list is shown, the cards (sidebar_main) are gone.
        assertEquals(View.GONE, activity.findViewById(R.id.sidebar_main).getVisibility());
        ListView tabs = showTab(R.id.sidebar_recent_button, R.id.recents_listview);
        // the open tab and the new-tab footer
        assertEquals(2, tabs.getCount());
        // Switching to another tab hides the list of the previous one.
        assertFalse(themes.isShown());
        // Clicking the button of the tab already shown brings the cards back.
        activity.findViewById(R.id.sidebar_recent_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sidebar_main).getVisibility());
    }

    @Test
    public void appsTabListsLauncherAppsAndTapLaunchesOne() throws Exception {
        ComponentName app = new ComponentName("org.example.notes", "org.example.notes.Main");
        // Registers an app whose activity has an icon, a label and a MAIN/LAUNCHER filter; a home
        // app with a HOME/DEFAULT filter follows, and the count of 2 below shows that the home app
        // gets no row.
        ActivityInfo info = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        info.icon = android.R.drawable.sym_def_app_icon;
        info.nonLocalizedLabel = "Notes";
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcher);
        ComponentName home = new ComponentName("org.example.home", "org.example.home.Home");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
        // a recent task whose base intent names no component
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        // The package alone must be enough for the app to match this task to the Notes activity.
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setPackage("org.example.notes");
        shadowOf(activity.getSystemService(ActivityManager.class)).setRecentTasks(List.of(task));
        ListView apps = showTab(R.id.sidebar_apps_button, R.id.all_apps_2d_list);
        // The list fills asynchronously, so the loop polls up to 100 times with 20 ms of real
        // sleep and 20 ms of looper time, stopping at the first row.
        for (int i = 0; i < 100 && apps.getCount() == 0; i++) {
            Thread.sleep(20);
            idle(20);
        }
        // the recent task, then the launcher's entry
        assertEquals(2, apps.getCount());
        // Builds row 0, the recent task, straight from the adapter; a tap on it must start the
        // Notes component resolved from the package.
        View row = apps.getAdapter().getView(0, null, apps);
        touch(row, MotionEvent.ACTION_DOWN, 1, 1);
        touch(row, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void recentTabTapSwitchesAndDeleteClosesIt() {
        activity.openNewTab();
        ListView tabs = showTab(R.id.sidebar_recent_button, R.id.recents_listview);
        // Two open tabs plus the new-tab footer.
        assertEquals(3, tabs.getCount());
        // Position 1 is the second tab; choosing it makes that tab current and closes the drawer.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        idle(1000);
        assertEquals(1, activity.getTabControl().getCurrentIndex());
        assertFalse(drawer.isOpened());
        // back on the home page the drawer opens on the recent tabs again
        activity.goHome();
        drawer.open();
        idle(100);
        // The delete icon on row 0 is tapped through the window, which brings the tab count from 2
        // to 1.
        tap(tabs.getChildAt(0).findViewById(R.id.web_thumbnail_del));
        idle(1000);
        assertEquals(1, activity.getTabControl().getTabCount());
    }

    @Test
    public void sidewaysSwipeClosesRecentTab() {
        activity.openNewTab();
        ListView tabs = showTab(R.id.sidebar_recent_button, R.id.recents_listview);
        float y = tabs.getChildAt(0).getHeight() / 2f;
        // A stroke from x 10 to 400 across row 0 closes that tab; the assertion comes without
        // idling, so the close happens while the events are handled.
        touch(tabs, MotionEvent.ACTION_DOWN, 10, y);
        touch(tabs, MotionEvent.ACTION_MOVE, 200, y);
        touch(tabs, MotionEvent.ACTION_UP, 400, y);
        assertEquals(1, activity.getTabControl().getTabCount());
    }

    @Test
    public void historyRowOpensItsPage() {
        BookmarkStore.updateVisitedHistory(activity.getContentResolver(), "http://example.com/", true);
        ListView history = showTab(R.id.sidebar_history_button, R.id.history_listview);
        assertEquals(1, history.getCount());
        View row = history.getChildAt(0);
        touch(row, MotionEvent.ACTION_DOWN, 1, 1);
        touch(row, MotionEvent.ACTION_UP, 1, 1);
        idle(1000);
        // Tapping the row loads its address in the current WebView and closes the drawer.
        assertEquals("http://example.com/", shadowOf(activity.getCurrentWebView()).getLastLoadedUrl());
        assertFalse(drawer.isOpened());
    }

    @Test
    public void themeChangesSkinEverywhereAndIsKept() {
        ListView themes = showTab(R.id.sidebar_theme_button, R.id.theme_listview);
        // Row 2 is the orange skin; the stored theme type read after the rebuild is the same
        // number.
        View orange = themes.getChildAt(2);
        touch(orange, MotionEvent.ACTION_DOWN, 1, 1);
        touch(orange, MotionEvent.ACTION_UP, 1, 1);
        idle(1000);
        int titleSkin = R.drawable.titlebar_background_group_orange;
        assertEquals(titleSkin, shadowOf(activity.findViewById(R.id.titlebar_bg).getBackground())
                .getCreatedFromResId());
        assertEquals(R.drawable.home_applist_background_orange, shadowOf(activity
                .findViewById(R.id.scrolllayout).getBackground()).getCreatedFromResId());
        // the theme list (in its ThemeView, in its container) stands on the skin's own background
        View container = (View) activity.findViewById(R.id.theme_listview).getParent().getParent()
                .getParent();
        assertEquals(activity.getColor(R.color.side_bar_list_background_orange),
                ((ColorDrawable) container.getBackground()).getColor());
        // A second activity reads the kept theme and applies the same title-bar skin.
        BrowserActivity next = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle(300);
        assertEquals(2, next.getThemeType());
        assertEquals(titleSkin, shadowOf(next.findViewById(R.id.titlebar_bg).getBackground())
                .getCreatedFromResId());
    }
}
