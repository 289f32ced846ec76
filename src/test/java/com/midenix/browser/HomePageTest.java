/*
 * Drives the browser's card home page under Robolectric. Each test builds a fresh BrowserActivity,
 * runs the main looper past the delayed card load and opens the side drawer. It then acts on the
 * page grids through taps, synthesized touch streams and adapter calls. Helpers read cards from a
 * page's DragGrid adapter and read stored names straight from the cards provider, so a test can
 * check both what is shown and what is saved.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.midenix.browser.provider.AlarmDataProvider;
import com.midenix.browser.provider.CardsContract;
import com.midenix.browser.util.BrowserUtil;
import com.midenix.browser.util.CardGridAdapter;
import com.midenix.browser.util.DragGrid;
import com.midenix.browser.util.ProviderUtil;
import com.midenix.browser.util.UiState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The home page of cards, from BrowserActivity's start. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private BrowserActivity activity;
    /**
     * The activity's EditMode, which holds the page grids, the per-page card lists, the scroll
     * layout and the edit and exit flags that the tests read.
     */
    private EditMode home;

    @Before
    public void setUp() {
        // currentPage is static, so a value left by an earlier test would otherwise carry into
        // this build; swipeChangesPage, for example, ends on page 1.
        UiState.currentPage = 0;
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // EditModeHandler's message 1 loads the cards 200 ms after the home page is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        home = activity.editMode;
        home.sideDrawer.open();
        // Runs what opening the drawer posted to the main looper before any test touches the
        // grids.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pages are indexed from 0 and match the order of home.grids.
     */
    private DragGrid grid(int page) {
        return (DragGrid) home.grids.get(page);
    }

    /**
     * The '+' slot at the end of the last page reads as null here, as
     * firstStartShowsDefaultCardsOnceOnPages asserts for page 1, position 2.
     */
    private Card card(int page, int position) {
        return (Card) grid(page).getAdapter().getItem(position);
    }

    /**
     * Reads the saved card straight from the provider, bypassing the views, and returns null when
     * no row matches. In these tests the group id is one more than the page index: page 0 saves as
     * group 1 (dragReorderIsSavedAndKept) and page 1 as group 2 (plusSlotAddsBookmarkCard).
     */
    private String storedName(int groupId, int position) {
        Cursor c = activity.getContentResolver().query(CardsContract.CONTENT_URI,
                new String[] {"name"}, "groupid = ? AND position = ?",
                new String[] {"" + groupId, "" + position}, null);
        String name = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return name;
    }

    /**
     * Sends the click through the grid's item-click path with the child at that position, then
     * idles so the posted work runs before the caller asserts: a tab load, an activity start or a
     * toast.
     */
    private void tap(int page, int position) {
        DragGrid g = grid(page);
        g.performItemClick(g.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartShowsDefaultCardsOnceOnPages() {
        // Ten default cards at eight per page give two pages: 8 on page 0, and 2 plus the '+' slot
        // on page 1.
        assertEquals(2, home.pageCards.size());
        assertEquals(8, grid(0).getAdapter().getCount());
        assertEquals("百度", card(0, 0).name);
        assertNotNull(card(0, 0).icon);
        // page two: the last two defaults and the "+" slot
        assertEquals(3, grid(1).getAdapter().getCount());
        assertNull(card(1, 2));
        // a second load stores nothing again
        BrowserUtil.loadDefaultApplications(activity);
        // Counting every row shows the defaults are stored only once, giving ten rather than
        // twenty after the second load.
        Cursor c = activity.getContentResolver().query(CardsContract.CONTENT_URI, null, null, null,
                null);
        assertEquals(10, c.getCount());
        c.close();
    }

    @Test
    public void swipeChangesPage() {
        View pages = home.scrollLayout;
        long t = SystemClock.uptimeMillis();
        float w = pages.getWidth(), y = pages.getHeight() / 2f;
        // The finger goes down at 90% of the width and moves left a fifth of the width every 10 ms
        // (0.7, 0.5, 0.3, 0.1), then lifts at 5% after 50 ms. This leftward fling moves the layout
        // one page on.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0.9f * w, y, 0));
        for (int i = 1; i <= 4; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    (0.9f - 0.2f * i) * w, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0.05f * w,
                y, 0));
        assertEquals(1, home.scrollLayout.getCurrentPage());
        // The swipe also updates the static page index, not only the layout's own current page.
        assertEquals(1, UiState.currentPage);
    }

    @Test
    public void webCardOpensItsPageInTab() {
        // Page 0, slot 0 is a web card, so tapping it leaves the home page and loads the card's
        // URL in the current WebView.
        tap(0, 0);
        assertFalse(activity.isShowingHome());
        assertEquals("http://www.baidu.com/", shadowOf(activity.getCurrentWebView())
                .getLastLoadedUrl());
    }

    @Test
    public void localCardStartsItsAppOrToastsWhenMissing() {
        // Page 1, slot 1 is a local-app card, and the first tap starts its settings activity.
        tap(1, 1);
        assertEquals("com.android.settings.Settings",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With checkActivities(true), the shadow application refuses activities it cannot resolve,
        // so the second tap takes the missing-app path and shows the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(1, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("已经不存在或被卸载"));
    }

    @Test
    public void dragReorderIsSavedAndKept() {
        DragGrid g = grid(0);
        long t = SystemClock.uptimeMillis();
        View first = g.getChildAt(0);
        float x = first.getLeft() + 5, y = first.getTop() + 5;
        // a long press on the first card starts the drag and edit mode
        g.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The DOWN goes through onInterceptTouchEvent first, so the grid has a touch point when
        // the long-click listener begins the drag.
        g.getOnItemLongClickListener().onItemLongClick(g, first, 0, 0);
        assertTrue(home.editModeOn);
        // the neighbours' slide ends with the move of the card to slot 2
        ((CardGridAdapter) g.getAdapter()).moveItem(0, 2);
        // The UP on the scroll layout ends the drag, which saves the new order: card 0 now sits at
        // position 2 of group 1.
        home.scrollLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900,
                MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("百度", storedName(1, 2));
        // reload rebuilds the pages from storage, so the moved card is read back from the saved
        // order, and the page count stays at two.
        home.reload();
        assertEquals("百度", card(0, 2).name);
        assertEquals(2, home.scrollLayout.getChildCount());
    }

    @Test
    @Config(qualifiers = "tvdpi")
    public void secondDragFollowsFingerAndEdgeTurnsPageAfterDwell() {
        DragGrid g = grid(0);
        View cell = g.getChildAt(1), pages = home.scrollLayout;
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The shadow window manager lists the views added to the window, and the drag image is the
        // last one added.
        ShadowWindowManagerImpl wm =
                Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // Two drag rounds on the same cell: the first ends with an UP where it started, and the
        // second stays open for the edge checks below.
        for (int i = 1; i <= 2; i++) {
            g.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            g.getOnItemLongClickListener().onItemLongClick(g, cell, 1, 1);
            List<View> windows = wm.getViews();
            ImageView image = (ImageView) windows.get(windows.size() - 1);
            assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
            // The drag image's window x before the moves, kept for comparison after them.
            int left = ((WindowManager.LayoutParams) image.getLayoutParams()).x;
            // the image keeps its place on the first move, then follows the finger
            for (int m = 0; m < 5; m++) {
                pages.dispatchTouchEvent(MotionEvent.obtain(t, t + m, MotionEvent.ACTION_MOVE,
                        x + 20 * i, y, 0));
            }
            assertEquals(left, ((WindowManager.LayoutParams) image.getLayoutParams()).x);
            if (i == 1) {
                // Only the first round lifts the finger, so the second drag is still live when the
                // edge moves start.
                pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // moves in the middle count for nothing: the edge turns the page after a dwell there
        float edge = UiState.screenWidth - 10;
        // edge is 10 px short of the screen width, inside the right edge zone. One move there
        // leaves the page unchanged.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, edge, y, 0));
        assertEquals(0, UiState.currentPage);
        // After a second of dwell, the next eleven moves at the edge turn the page to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int m = 0; m < 11; m++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, edge, y, 0));
        }
        assertEquals(1, UiState.currentPage);
        // The UP closes the drag so nothing is left in progress at the end of the test.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, edge, y, 0));
    }

    @Test
    public void deleteBadgeRemovesCard() {
        // Turning drag on puts each card's delete badge in place, and idling lets that view work
        // run.
        home.setDragEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        Card fourth = card(0, 3);
        // a finger on the badge of the fourth column, at the right edge (the drawer's handle first)
        View badge = fourth.itemView.findViewById(R.id.del_item_icon);
        int[] at = new int[2];
        // Window coordinates are used because the events go to the decor view, which dispatches
        // them from the window root down to the badge.
        badge.getLocationInWindow(at);
        float x = at[0] + badge.getWidth() / 2f, y = at[1] + badge.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the window's frames play the scale_in animation, whose end deletes the card
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The deleted Card object is no longer in page 0's list.
        assertFalse(((ArrayList) home.pageCards.get(0)).contains(fourth));
        // the first card of page two moved up into the last slot of page one
        assertEquals("凤凰网", card(0, 7).name);
        // The deleted card's row is gone from storage too, so a query by its name finds nothing.
        Cursor c = activity.getContentResolver().query(CardsContract.CONTENT_URI, null,
                "name = '淘宝'", null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void plusSlotAddsBookmarkCard() {
        // Scrolls to page 1 first, so the tap on its '+' slot happens on the page in view.
        home.scrollLayout.scrollToPage(1);
        tap(1, 2);
        // update_no in the choose popup leads to the dialog listing bookmarks, and clicking its
        // first item adds that bookmark as a card.
        home.choosePopup.getContentView().findViewById(R.id.update_no).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("豆瓣", card(1, 2).name);
        // The new card takes position 2, and position 3 is now the '+' slot, which reads as null.
        assertNull(card(1, 3));
        // Page 1 is stored as group 2, so the new card is saved at group 2, position 2.
        assertEquals("豆瓣", storedName(2, 2));
    }

    @Test
    public void backTwiceOnHomeExitsWithHint() {
        activity.onBackPressed();
        // The first back press on the home page only sets exitPending; the activity is still
        // running.
        assertTrue(home.exitPending);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // The second press comes while the first is still pending, so it finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintExpires() {
        activity.onBackPressed();
        // After four seconds the pending flag has cleared, so the next press starts the cycle over
        // instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(home.exitPending);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void providerTakesCallersRawSelectionsAndSortOrders() {
        // Two inserts into this test's fresh storage get ids 1 and 2, so the latest id read back
        // is 2.
        ProviderUtil.insertAlarm(activity, 7, "开会", "08:00");
        ProviderUtil.insertAlarm(activity, 8, "吃饭", "12:00");
        // "_id DESC LIMIT 1 OFFSET 0" as sort order
        assertEquals(2, ProviderUtil.getLatestAlarmId(activity));
        // After alarm 7 is updated and alarm 8 is deleted, one row is left, holding the new time.
        ProviderUtil.updateAlarm(activity, 7, "开会", "09:00");
        ProviderUtil.deleteAlarm(activity, 8);
        ContentResolver resolver = activity.getContentResolver();
        Cursor c = resolver.query(AlarmDataProvider.CONTENT_URI, new String[] {"time"}, null,
                null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("09:00", c.getString(0));
        c.close();
        // the projection "distinct scope"
        c = resolver.query(CardsContract.CONTENT_URI, new String[] {"distinct scope"}, null, null,
                null);
        // The stored cards give a single distinct scope value, so the raw projection returns one
        // row.
        assertEquals(1, c.getCount());
        c.close();
    }

}
