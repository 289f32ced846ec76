/*
 * Opens a page in a fresh activity and then calls the tab's WebViewClient and WebChromeClient
 * directly to stand in for the WebView's own load events. The tests check the tab's loading state
 * and progress, the title bar's progress view and stop icon, the history rows stored with titles,
 * the error page and its reload, and back/forward. Each test runs with the icon-database shadow,
 * so WebIconDatabase.getInstance returns the instance that keeps no icons.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midenix.browser.provider.BookmarkStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A page in a tab: load with progress and title into the history, the error page, back/forward. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWebIconDatabase.class)
public class TabTest {
    private static final String URL = "http://127.0.0.1/page";
    private BrowserActivity activity;
    private Tab tab;
    private WebView view;
    private WebViewClient client;
    private WebChromeClient chrome;

    /**
     * The clients are taken from the WebView's shadow after openUrl, so they are the ones the tab
     * installed on its main view.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.openUrl(URL);
        tab = activity.getTabControl().getCurrentTab();
        view = tab.getMainWebView();
        client = shadowOf(view).getWebViewClient();
        chrome = shadowOf(view).getWebChromeClient();
    }

    @Test
    public void pageLoadShowsProgressAndStoresVisitAndTitle() {
        client.onPageStarted(view, URL, null);
        chrome.onProgressChanged(view, 50);
        // Two seconds of looper time let the posted progress and title-bar updates run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(tab.isLoading());
        assertEquals(50, tab.getProgress());
        // the bar and the stop icon stay while the page loads; the bar covers half the width
        assertTrue(activity.progressView.isShown());
        assertTrue(activity.titleBar.stopButton.isShown());
        // The progress rectangle's right edge must be within 1 px of half the bar's width at 50
        // percent.
        assertEquals(activity.titleBar.getWidth() / 2, activity.progressView.rect.right, 1);

        client.doUpdateVisitedHistory(view, URL, false);
        chrome.onReceivedTitle(view, "A page");
        chrome.onProgressChanged(view, 100);
        client.onPageFinished(view, URL);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(tab.isLoading());
        assertEquals(100, tab.getProgress());
        // The progress view works on a scale where page progress 100 is 10000.
        assertEquals(10000, activity.progressView.currentProgress);

        // The visit and the title received during the load end up as one stored row of address and
        // title.
        List<String[]> stored = BookmarkStore.getSuggestions(activity.getContentResolver());
        assertEquals(1, stored.size());
        assertEquals(URL, stored.get(0)[0]);
        assertEquals("A page", stored.get(0)[1]);
    }

    @Test
    public void tapOnTheStopIconStopsThePage() {
        client.onPageStarted(view, URL, null);
        chrome.onProgressChanged(view, 50);
        ShadowLooper.idleMainLooper();
        TitleBar bar = activity.titleBar;
        int[] barAt = new int[2];
        int[] stopAt = new int[2];
        bar.getLocationInWindow(barAt);
        bar.stopButton.getLocationInWindow(stopAt);
        float x = stopAt[0] - barAt[0] + bar.stopButton.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        assertFalse(bar.isUrlEditorVisible());
        assertFalse(tab.isLoading());
    }

    @Test
    public void loadErrorShowsErrorPageWhoseReloadLoadsAgain() {
        // An unknown error leaves the tab out of the error state, while a host-lookup error puts
        // it in.
        client.onReceivedError(view, WebViewClient.ERROR_UNKNOWN, "other", URL);
        assertFalse(tab.isInWebLoadError());

        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
        assertTrue(tab.isInWebLoadError());
        View reload = tab.getContainerView().findViewById(R.id.btn_reload);
        assertTrue(reload.isShown());

        reload.performClick();
        assertFalse(tab.isInWebLoadError());
        // Reload removes the error page from the container, and the WebView records exactly one
        // reload.
        assertNull(tab.getContainerView().findViewById(R.id.btn_reload));
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void backAndForward() {
        // the pages the WebView went through
        shadowOf(view).pushEntryToHistory(URL);
        shadowOf(view).pushEntryToHistory("http://127.0.0.1/next");
        activity.goBack();
        assertEquals(URL, view.getUrl());
        assertTrue(tab.canGoForward());
        activity.goForward();
        assertEquals("http://127.0.0.1/next", view.getUrl());
    }
}
