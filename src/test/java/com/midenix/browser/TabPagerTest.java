/*
 * Checks BrowserActivity's tab pager by sending a four-event stroke to the workspace view. A
 * rightward swipe moves from tab 1 back to tab 0 and puts that tab in the foreground. An upward
 * stroke while the menu is shown hides quick settings.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tab pager: a sideways swipe on the page switches the tab; a fling up closes the menu. */
@RunWith(RobolectricTestRunner.class)
public class TabPagerTest {
    /**
     * Built in a field initializer; JUnit makes a new test instance for each test, so each test
     * gets its own activity.
     */
    private final BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();

    /** A quick stroke over the content area, from (x, y) by (dx, dy) in 20 ms. */
    private void swipe(float x, float y, float dx, float dy) {
        View content = activity.workspace;
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The events are spaced 10 ms apart, with a midpoint move and an end move, so the stroke
        // covers dx in 20 ms; 200 px in 20 ms makes a fast fling.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void swipeSwitchesTabAndFlingUpClosesMenu() {
        activity.openUrl("http://127.0.0.1/a");
        activity.openTab("http://127.0.0.1/b", null, false, true, false);
        assertEquals(1, activity.getTabControl().getCurrentIndex());

        // From (100, 200), 200 px to the right, which goes back one tab: index 1 becomes 0.
        swipe(100, 200, 200, 0);
        assertEquals(0, activity.getTabControl().getCurrentIndex());
        assertTrue(activity.getTabControl().getTab(0).isForeground());

        activity.setMenuVisible(true);
        // 200 px straight up with the menu visible.
        swipe(100, 300, 0, -200);
        assertFalse(activity.quickSettingsShown);
    }
}
