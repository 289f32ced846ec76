/*
 * Drives BrowserActivity's title bar through its views and listeners: a tap on the title opens the
 * url editor, and Go or a suggestion tap closes it and loads into the current tab's WebView. go
 * types the text, presses Go, idles the looper and returns the WebView's last loaded address, so
 * each test compares the address the bar produced. The suggestion test fills history through
 * BookmarkStore first and polls, because filtering finishes asynchronously.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.midenix.browser.provider.BookmarkStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address bar, driven through the views and listeners that BrowserActivity's title bar wires. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {
    private BrowserActivity activity;
    private TitleBar bar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        bar = activity.titleBar;
    }

    /** Taps the title, which opens the url editor. */
    private void openEditor() {
        // Aims at half of the title view's right edge, 10 px down, in the bar's coordinates.
        float x = bar.findViewById(R.id.title).getRight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        assertTrue(bar.isUrlEditorVisible());
    }

    /** Types text in the editor and presses Go; returns what the current tab loaded. */
    private String go(String text) {
        openEditor();
        bar.urlEdit.setText(text);
        bar.findViewById(R.id.gogo_layout).performClick();
        // Lets the posted load and editor updates run before reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.isUrlEditorVisible());
        return shadowOf(activity.getTabControl().getCurrentTab().getCurrentWebView())
                .getLastLoadedUrl();
    }

    @Test
    public void addressLoadsInCurrentTab() {
        // A bare host gets the http scheme.
        assertEquals("http://www.example.com", go("www.example.com"));
    }

    @Test
    public void phraseIsSearchedWithBaidu() {
        // Text that is not an address is sent as a Baidu query, with the space encoded as %20.
        assertEquals("http://www.baidu.com/s?wd=hello%20world", go("hello world"));
    }

    @Test
    public void clearEmptiesFieldAndGoThenCancels() {
        openEditor();
        bar.urlEdit.setText("abc");
        // Clear empties the field and shows the cancel icon; Go on an empty field only closes the
        // editor, so nothing is loaded.
        bar.findViewById(R.id.url_clear).performClick();
        assertEquals("", bar.urlEdit.getText().toString());
        assertTrue(bar.showCancelIcon);
        bar.findViewById(R.id.gogo_layout).performClick();
        assertFalse(bar.isUrlEditorVisible());
        assertNull(shadowOf(activity.getTabControl().getCurrentTab().getCurrentWebView())
                .getLastLoadedUrl());
    }

    @Test
    public void typedTextFiltersSuggestionsAndATapLoadsOne() throws Exception {
        ContentResolver cr = activity.getContentResolver();
        BookmarkStore.updateVisitedHistory(cr, "http://www.example.com/", true);
        BookmarkStore.updateVisitedHistory(cr, "http://news.site.org/", true);
        openEditor();
        // With an empty field the editor lists both history addresses.
        assertEquals(2, bar.suggestionAdapter.getCount());
        // Upper-case text still matches the lower-case address, so the filter ignores case.
        bar.urlEdit.setText("EXAMPLE");
        // Polls up to 300 times, 10 ms each, until the filter leaves one row.
        for (int i = 0; i < 300 && bar.suggestionAdapter.getCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("http://www.example.com/", bar.suggestionAdapter.getItem(0));
        assertEquals(1, bar.suggestionAdapter.getCount());
        // The item listener is called with null views for position 0 and loads that suggestion.
        bar.urlEdit.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertFalse(bar.isUrlEditorVisible());
        assertEquals("http://www.example.com/", shadowOf(
                activity.getTabControl().getCurrentTab().getCurrentWebView()).getLastLoadedUrl());
    }
}
