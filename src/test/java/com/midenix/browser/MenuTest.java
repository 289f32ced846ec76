/*
 * Exercises the main menu, the link context menu, the fullscreen quick controls, bookmarks and the
 * broadcast receivers, each on a BrowserActivity built fresh for the test. A player package is
 * installed before the build, so the activity's set of installed packages holds it from the start.
 * tapMenuItem opens quick settings, clicks a menu view and runs the main looper; the mode toggle
 * tests and the bookmark test go through it. noTraceMode is static and is set both by the menu and
 * by saved settings, so it is reset after each test.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.midenix.browser.provider.BookmarkStore;
import com.midenix.browser.view.PieMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5: the main menu, the context menu, quick controls, bookmarks, receivers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class MenuTest {
    /**
     * The link used for page loads, the hit test and the bookmark in these tests.
     */
    private static final String LINK = "http://127.0.0.1/link";
    private BrowserActivity activity;

    @Before
    public void start() {
        // Installed before the activity is built, so packageChangesFollowTheTrackedApps finds it
        // in installedPackages at the start.
        PackageInfo player = new PackageInfo();
        player.packageName = "com.qvod.player";
        shadowOf(context().getPackageManager()).installPackage(player);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    @After
    public void reset() {
        // noTraceMode is static and outlives the activity, so it is cleared for the next test.
        BrowserActivity.noTraceMode = false;
    }

    private static Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Menu items are only reachable once quick settings are shown. Idling afterwards lets toasts
     * and posted work land before the caller asserts.
     */
    private void tapMenuItem(int id) {
        activity.showQuickSettings(true);
        activity.menuView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuTogglesNoTraceAndNightMode() {
        tapMenuItem(R.id.nomark_s);
        assertTrue(BrowserActivity.noTraceMode);
        assertEquals(activity.getString(R.string.nomark_on_s), ShadowToast.getTextOfLatestToast());
        // Tapping an item also closes quick settings.
        assertFalse(activity.quickSettingsShown);
        activity.openUrl(LINK);
        WebView view = activity.getCurrentWebView();
        // With no-trace on, the visit and its title add nothing, so the suggestions stay empty.
        shadowOf(view).getWebViewClient().doUpdateVisitedHistory(view, LINK, false);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Link");
        assertTrue(BookmarkStore.getSuggestions(activity.getContentResolver()).isEmpty());

        tapMenuItem(R.id.night_s);
        assertTrue(activity.nightMode);
        // Night mode dims the window to 0.1 brightness, and the second tap restores the brightness
        // saved before it.
        assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        tapMenuItem(R.id.night_s);
        assertEquals(activity.savedBrightness, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void savedModesComeBackAtTheNextStart() {
        // Each tap turns a mode on and saves it.
        for (int id : new int[] { R.id.nomark_s, R.id.fullscreen_s, R.id.economize_s, R.id.night_s }) {
            tapMenuItem(id);
        }
        // Clearing the static flag makes the new activity take it from the saved settings, as a
        // new process would.
        BrowserActivity.noTraceMode = false; // a new process
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        assertTrue(BrowserActivity.noTraceMode);
        assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The pie menu under the root layout shows that fullscreen came back.
        assertEquals(activity.rootLayout, activity.pieMenuController.getPieMenu().getParent());
        activity.openUrl(LINK);
        WebSettings page = activity.getCurrentWebView().getSettings();
        // The restored data-saving mode stops automatic image loading in new pages.
        assertFalse(page.getLoadsImagesAutomatically());
        activity.showQuickSettings(true);
        for (int id : new int[] { R.id.nomark_s, R.id.fullscreen_s, R.id.economize_s, R.id.night_s }) {
            ImageView toggle = activity.menuView.findViewById(id).findViewById(R.id.card_icon_sort);
            assertEquals(R.drawable.setting_switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        }
        // Data-saving mode is on after the restart, so this tap turns it off and images load
        // again.
        tapMenuItem(R.id.economize_s); // the first tap turns data saving off
        assertFalse(activity.economizeMode);
        assertTrue(page.getLoadsImagesAutomatically());
    }

    @Test
    public void menuShareOnHomePageSendsTheAppText() {
        tapMenuItem(R.id.share_s);
        // Sharing starts a chooser that wraps the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_share), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contextMenuOnLinkOpensSharesCopiesAndBookmarks() {
        activity.openUrl("http://127.0.0.1/page");
        WebView view = activity.getCurrentWebView();
        // An anchor-type hit result with LINK makes createContextMenu build the link menu, which
        // has four items here.
        shadowOf(view).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        assertEquals(4, menu.size());

        // By index, item 2 copies the link to the clipboard, 1 shares it, 3 opens AddBookmarkPage
        // with it and 0 loads it in the current view.
        menu.performItemAction(menu.getItem(2), 0);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clip.getPrimaryClip().getItemAt(0).getText().toString());
        menu.performItemAction(menu.getItem(1), 0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        menu.performItemAction(menu.getItem(3), 0);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBookmarkPage.class.getName(), add.getComponent().getClassName());
        assertEquals(LINK, add.getStringExtra("url"));
        menu.performItemAction(menu.getItem(0), 0);
        assertEquals(LINK, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void quickControlsReplaceTheTitleBarInFullScreen() {
        tapMenuItem(R.id.fullscreen_s);
        assertFalse(activity.titleBar.isShown());
        // The window carries FLAG_FULLSCREEN while the title bar is hidden.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        PieMenu pie = activity.pieMenuController.getPieMenu();
        assertEquals(activity.rootLayout, pie.getParent());
        // Child 3 is the home item, hidden until child 0 opens the pie.
        View home = pie.getChildAt(3);
        assertFalse(home.isShown());
        pie.getChildAt(0).performClick();
        assertTrue(home.isShown());
        ShadowLooper.idleMainLooper();
        Rect item = new Rect(), other = new Rect();
        // Once the pie is open and laid out, no two items from child 1 on overlap. Limiting j to
        // below i checks each pair once.
        for (int i = 1; i < pie.getChildCount(); i++) {
            for (int j = 1; j < i; j++) {
                pie.getChildAt(i).getHitRect(item);
                pie.getChildAt(j).getHitRect(other);
                assertFalse("item " + i + " covers item " + j, Rect.intersects(item, other));
            }
        }

        activity.openUrl("http://127.0.0.1/page");
        home.performClick();
        assertTrue(activity.isShowingHome());
        // Child 5 opens the secondary panel.
        pie.getChildAt(5).performClick();
        assertNotNull(activity.secondaryPanel.getParent());

        // Leaving fullscreen shows the title bar again and detaches the pie from the layout.
        activity.onFullScreenClick();
        assertTrue(activity.titleBar.isShown());
        assertNull(pie.getParent());
    }

    @Test
    public void bookmarkIsAddedListedStarredAndRemoved() {
        Intent intent = new Intent(activity, AddBookmarkPage.class).putExtra("url", LINK);
        AddBookmarkPage page = Robolectric.buildActivity(AddBookmarkPage.class, intent).setup().get();
        page.findViewById(R.id.OK).performClick();
        // Without a title, OK keeps the page open.
        assertFalse(page.isFinishing());
        ((EditText) page.findViewById(R.id.title)).setText("Link");
        // Once a title is typed, OK saves the bookmark and finishes the page.
        page.findViewById(R.id.OK).performClick();
        assertTrue(page.isFinishing());

        tapMenuItem(R.id.bookmark_s);
        ListView list = (ListView) activity.secondaryPanel;
        // The list is measured and laid out by hand, so getChildAt(0) has a row view to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        HistoryBookmarkItem row = (HistoryBookmarkItem) list.getChildAt(0);
        assertEquals(LINK, row.url);
        assertTrue(row.isStarChecked());
        // The star toggles the bookmark flag: the first click takes the row out of the bookmark
        // count and the second brings it back.
        row.findViewById(R.id.star).performClick();
        assertEquals(0, bookmarkCount());
        row.findViewById(R.id.star).performClick();
        assertEquals(1, bookmarkCount());

        // Clicking a row closes the panel.
        list.performItemClick(row, 0, row.id);
        assertNull(activity.secondaryPanel.getParent());
        activity.showBookmarks(false);
        list = (ListView) activity.secondaryPanel;
        // A long click followed by a click on the page-item panel deletes the bookmark.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, row.id);
        activity.pageItemPanel.performClick();
        assertEquals(0, bookmarkCount());
    }

    /**
     * Counts the rows flagged as bookmarks rather than all stored rows.
     */
    private int bookmarkCount() {
        android.database.Cursor c = activity.getContentResolver().query(BookmarkStore.CONTENT_URI,
                null, "bookmark = 1", null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void networkChangeReachesTheBrowser() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        // The type name "MOBILE" is set by reflection, and the browser reports it as "mobile".
        ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.networkAvailable);
        assertEquals("mobile", activity.networkType);
        assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageChangesFollowTheTrackedApps() {
        // Idles so the work posted at start runs before the tracked set is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.installedPackages.contains("com.qvod.player"));
        // Removal and addition arrive as package broadcasts with "package:" URIs, and the tracked
        // set follows each one.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.qvod.player")));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.installedPackages.contains("com.qvod.player"));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.qvod.player")));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.installedPackages.contains("com.qvod.player"));
    }
}
