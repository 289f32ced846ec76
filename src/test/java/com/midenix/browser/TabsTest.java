/*
 * Tests tab handling on a fresh BrowserActivity: opening, switching and closing tabs, the tab
 * limit, and the tab count shown as text in the title bar. tabCount idles the main looper before
 * reading, so any posted title-bar update is shown first.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Tabs: open a new one, switch, close; the count shows in the title bar. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private BrowserActivity activity;
    private TabControl tabs;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        tabs = activity.getTabControl();
    }

    /**
     * The count text can be updated by a posted message, so the looper runs first.
     */
    private String tabCount() {
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.titleBar.findViewById(R.id.titlebar_tab_num)).getText().toString();
    }

    @Test
    public void startShowsHomeWithOneTab() {
        assertTrue(activity.isShowingHome());
        assertEquals(1, tabs.getTabCount());
        assertEquals("1", tabCount());
    }

    @Test
    public void newTabSwitchAndClose() {
        activity.openUrl("http://127.0.0.1/a");
        Tab first = tabs.getCurrentTab();
        // openUrl loads the address in the current tab's main WebView.
        assertEquals("http://127.0.0.1/a", shadowOf(first.getMainWebView()).getLastLoadedUrl());

        // The add button opens a second tab on the home page and makes it current.
        activity.onAddButtonClicked();
        assertEquals(2, tabs.getTabCount());
        assertEquals("2", tabCount());
        assertTrue(activity.isShowingHome());
        activity.openUrl("http://127.0.0.1/b");
        Tab second = tabs.getCurrentTab();
        assertEquals(1, tabs.getCurrentIndex());
        // Loading in the new tab leaves the first tab in the background.
        assertFalse(first.isForeground());

        activity.switchToTab(0);
        assertSame(first, tabs.getCurrentTab());
        assertTrue(first.isForeground());
        assertFalse(second.isForeground());

        // Closing the current tab makes the remaining tab current and brings the count back to 1.
        activity.closeTab(first);
        assertEquals(1, tabs.getTabCount());
        assertSame(second, tabs.getCurrentTab());
        assertEquals("1", tabCount());
    }

    @Test
    public void closingTheLastTabLeavesANewOneOnTheHomePage() {
        activity.openUrl("http://127.0.0.1/a");
        // Closing the only tab still leaves one tab, shown on the home page.
        activity.closeTab(tabs.getCurrentTab());
        assertEquals(1, tabs.getTabCount());
        assertTrue(activity.isShowingHome());
    }

    @Test
    public void tooManyTabsAreRefused() {
        // Adds tabs until the control refuses; one more click must leave the count unchanged.
        while (tabs.canCreateNewTab()) {
            activity.onAddButtonClicked();
        }
        int count = tabs.getTabCount();
        activity.onAddButtonClicked();
        assertEquals(count, tabs.getTabCount());
    }
}
