/*
 * Drives the browser's page handlers the way a WebView would. Each test builds a BrowserActivity
 * with one page open and reads back the WebViewClient and WebChromeClient that the current tab
 * installed on its WebView. It then calls one callback directly, answers whatever dialog, prompt
 * or view appears, and checks what reached the fake handler, the tab list or the download queue.
 * Fake callbacks and Messages append to the shared calls list, and results are compared as its
 * string form. Dialogs and Message deliveries can wait on the main looper, so the helpers idle it
 * before reading the latest dialog and after each click.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midenix.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The page jobs, reached through the current tab's clients as the WebView would call them. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    private BrowserActivity activity;
    private Tab tab;
    private WebView webView;
    private WebViewClient client;
    private WebChromeClient chrome;
    /**
     * Events reported by the fake callbacks and Messages, in arrival order; JUnit makes a new
     * instance for every test, so each test starts with this list empty.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume before the page is opened,
        // and the opened page gives the current tab the main WebView that every test uses.
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        activity.openUrl("https://127.0.0.1/page");
        tab = activity.getTabControl().getCurrentTab();
        webView = tab.getMainWebView();
        // Robolectric's shadow keeps the clients last passed to setWebViewClient and
        // setWebChromeClient, so the tests call exactly the objects the WebView would.
        client = shadowOf(webView).getWebViewClient();
        chrome = shadowOf(webView).getWebChromeClient();
    }

    /**
     * Idles the main looper first so a dialog shown from posted work already exists, then returns
     * the most recently created AlertDialog; if the step under test showed none, this is an older
     * dialog, which the assertNotSame checks in the SSL test would catch.
     */
    private AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks a button such as DialogInterface.BUTTON_POSITIVE, then idles the main looper so that
     * Messages the handler sent and dialogs it opened are processed before the test asserts; a
     * dialog without that button gives a NullPointerException.
     */
    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a Message whose target Handler runs on the main looper and appends name to calls when
     * delivered; delivery waits for the looper, so the name appears only after a step such as
     * click idles it, which lets a test tell which of several Messages the code sent.
     */
    private Message message(final String name) {
        return Message.obtain(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                calls.add(name);
            }
        });
    }

    /** The one download queued, waiting for a HEAD request that may run first. */
    private ShadowDownloadManager.ShadowRequest queued() throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all, until the shadow
        // DownloadManager holds a request, then requires exactly one.
        ShadowDownloadManager dm = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 100 && dm.getRequestCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, dm.getRequestCount());
        return shadowOf(dm.getRequest(dm.getRequest(0) != null ? 0 : 1));
    }

    /**
     * The same callback serves both prompts: share answers the first with allow true, don't share
     * answers the second with allow false, and both ask to retain the answer.
     */
    @Test
    public void locationPromptAllowsAndDenies() {
        android.webkit.GeolocationPermissions.Callback callback = (origin, allow, retain) ->
                calls.add(origin + " " + allow + " " + retain);
        chrome.onGeolocationPermissionsShowPrompt("https://127.0.0.1", callback);
        // The view is kept from the first prompt; at the end the view two levels above it must be
        // GONE, so answering hides the prompt.
        View prompt = tab.getContainerView().findViewById(R.id.geolocation_share);
        prompt.performClick();
        chrome.onGeolocationPermissionsShowPrompt("https://127.0.0.1", callback);
        tab.getContainerView().findViewById(R.id.geolocation_dont_share).performClick();
        assertEquals(Arrays.asList("https://127.0.0.1 true true", "https://127.0.0.1 false true"), calls);
        assertEquals(View.GONE, ((View) prompt.getParent().getParent()).getVisibility());
    }

    /**
     * The neutral button on the warning opens a separate certificate dialog, its positive button
     * brings back a new warning, and only that second warning's positive button calls proceed, so
     * calls ends with exactly one entry.
     */
    @Test
    public void sslWarningShowsCertificateAndProceeds() {
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.add("proceed");
            }
        };
        // An untrusted-certificate error for the open page, with a certificate issued to CN=page
        // by CN=nobody and valid from the epoch until now.
        SslError error = new SslError(SslError.SSL_UNTRUSTED,
                new android.net.http.SslCertificate("CN=page", "CN=nobody", new java.util.Date(0), new java.util.Date()),
                "https://127.0.0.1/page");
        client.onReceivedSslError(webView, handler, error);
        AlertDialog warning = latest();
        click(warning, DialogInterface.BUTTON_NEUTRAL);
        AlertDialog certificate = latest();
        assertNotSame(warning, certificate);
        click(certificate, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = latest();
        assertNotSame(certificate, again);
        click(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[proceed]", calls.toString());
    }

    /**
     * Text put into the dialog's username and password fields reaches HttpAuthHandler.proceed when
     * the positive button is pressed; the fake joins the two with a colon.
     */
    @Test
    public void httpAuthDialogSendsTheCredentials() {
        client.onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                calls.add(username + ":" + password);
            }
        }, "127.0.0.1", "realm");
        AlertDialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("ann");
        ((EditText) dialog.findViewById(R.id.password_edit)).setText("secret");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[ann:secret]", calls.toString());
    }

    /**
     * A popup without a user gesture is confirmed in a dialog first; onCreateWindow must return
     * true at once. After the positive button, a second tab exists, its WebView is the one placed
     * in the transport, and the Message has been delivered.
     */
    @Test
    public void popupIsAskedThenOpensInANewTab() {
        Message msg = message("created");
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        msg.obj = transport;
        assertTrue(chrome.onCreateWindow(webView, false, false, msg));
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, activity.getTabControl().getTabCount());
        assertSame(activity.getTabControl().getCurrentTab().getMainWebView(),
                transport.getWebView());
        assertEquals("[created]", calls.toString());
    }

    /**
     * With isDialog and a user gesture, the new window opens as a sub WebView of the current tab
     * with a close button in the activity; pressing it clears the tab's sub WebView and takes the
     * button out of the view tree, since findViewById also finds hidden views and here returns
     * null.
     */
    @Test
    public void dialogWindowOpensInTheTabAndItsCloseButtonDismissesIt() {
        Message msg = message("created");
        msg.obj = webView.new WebViewTransport();
        chrome.onCreateWindow(webView, true, true, msg);
        View close = activity.findViewById(R.id.subwindow_close);
        assertNotNull(close);
        close.performClick();
        assertNull(tab.getSubWebView());
        assertNull(activity.findViewById(R.id.subwindow_close));
    }

    /**
     * The positive button sends the resend Message and never the dontResend one, so calls holds
     * only resend.
     */
    @Test
    public void formResubmitOkResends() {
        client.onFormResubmission(webView, message("dontResend"), message("resend"));
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("[resend]", calls.toString());
    }

    /**
     * A full press of the search key, down then up, shows the find bar. Back, sent before the IME
     * to the field's parent, must take the find field out of the view tree, not just hide it.
     */
    @Test
    public void searchKeyOpensTheFindBarAndBackClosesIt() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        assertTrue(activity.findViewById(R.id.find_edit).isShown());
        View bar = (View) activity.findViewById(R.id.find_edit).getParent();
        bar.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        bar.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(activity.findViewById(R.id.find_edit));
    }

    /**
     * An APK download is confirmed in a dialog before anything is queued; the positive button
     * queues exactly one request, for the given URL.
     */
    @Test
    public void apkDownloadIsAskedThenQueued() throws Exception {
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1/app.apk", "ua",
                null, "application/vnd.android.package-archive", 10);
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1/app.apk", queued().getUri().toString());
    }

    /**
     * With no mimetype and a content length of -1, the download is queued only after a HEAD
     * request to StubServer, which queued() waits for; the destination path must end with the
     * URL's last path segment, seaside.wav.
     */
    @Test
    public void untypedDownloadOfAServedFileIsQueuedAfterItsHeadRequest() throws Exception {
        int port = StubServer.start();
        String url = "http://127.0.0.1:" + port + "/music/seaside.wav";
        activity.startDownload(null, url, "ua", null, null, "song", -1L);
        ShadowDownloadManager.ShadowRequest request = queued();
        assertEquals(url, request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/seaside.wav"));
    }

    /**
     * With two history entries and a video shown full screen, back leaves full screen instead of
     * navigating. The custom view is detached, onCustomViewHidden runs once, and the WebView stays
     * on /page. A default video poster must be supplied while the video is shown.
     */
    @Test
    public void fullScreenVideoShowsAndBackHidesIt() {
        shadowOf(webView).pushEntryToHistory("https://127.0.0.1/first");
        shadowOf(webView).pushEntryToHistory("https://127.0.0.1/page");
        View video = new View(activity);
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                calls.add("hidden");
            }
        });
        assertNotNull(video.getParent());
        assertNotNull(chrome.getDefaultVideoPoster());
        activity.onBackPressed();
        assertNull(video.getParent());
        assertEquals("[hidden]", calls.toString());
        assertEquals("https://127.0.0.1/page", webView.getUrl());
    }

    @Test
    public void qvodVideoWithoutThePlayerOffersItsDownload() throws Exception {
        // the page's script reaches only the methods that the WebView lets it call
        Object script = shadowOf(webView).getJavascriptInterface("myListener");
        // Reflection throws NoSuchMethodException if the bridge object has no public method of
        // this name taking a String.
        java.lang.reflect.Method play = script.getClass().getMethod("playQvodVideo", String.class);
        assertTrue(play.isAnnotationPresent(JavascriptInterface.class));
        // With no matching player installed, the call must make the tab's video view visible and
        // open a dialog once the looper is idled; its yes button queues one download carrying the
        // expected title.
        play.invoke(script, "qvod://1|movie|@@@");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, tab.getContainerView().findViewById(R.id.video_view).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        assertEquals("kuaibo", queued().getTitle().toString());
    }

    /** The page's script hands over the episodes and the clicked link: the clicked episode plays. */
    @Test
    public void clickedEpisodePlaysInThePlayer() {
        // Registers an activity with an intent filter for the play action, the DEFAULT category
        // and the scheme of the entries, so the package manager resolves the play intent and the
        // player counts as installed.
        ComponentName player = new ComponentName("com.qvod.player", "com.qvod.player.activity.PlayerActivityNew");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter play = new IntentFilter("QvodPlayer.VIDEO_PLAY_ACTION");
        play.addCategory(Intent.CATEGORY_DEFAULT);
        play.addDataScheme("qvod");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, play);
        // With the page at ...-7-1.html, a three-entry comma-separated list and the clicked link
        // ...-7-2.html after the @@@ separator, the started player intent must carry the third
        // entry.
        activity.openUrl("http://127.0.0.1/film-<from>-7-1.html");
        ((TabJavascriptInterface) shadowOf(webView).getJavascriptInterface("myListener")).playQvodVideo(
                "qvod://1|,qvod://2|,qvod://3|@@@http://127.0.0.1/film-<from>-7-2.html");
        ShadowLooper.idleMainLooper();
        assertEquals("qvod://3|", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adFilterEmptiesRequestsToTheHostsItNames() throws Exception {
        // A request to a host on the ad filter gets a response whose stream is empty, so read()
        // returns -1 at once; for other URLs the method returns null, and the WebView loads them
        // itself.
        WebResourceResponse ad = client.shouldInterceptRequest(webView, "http://ad.doubleclick.net/show.js");
        assertEquals(-1, ad.getData().read());
        assertNull(client.shouldInterceptRequest(webView, "http://127.0.0.1/show.js"));
    }

    /**
     * The package manager resolves a browsable VIEW intent for an http link to BrowserActivity,
     * and an activity started with that intent loads the URL in its current WebView.
     */
    @Test
    public void linkFromAnotherAppOpensInATab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/link"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(BrowserActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        BrowserActivity opened = Robolectric.buildActivity(BrowserActivity.class, link).setup().get();
        assertEquals("http://127.0.0.1/link", shadowOf(opened.getCurrentWebView()).getLastLoadedUrl());
    }

    /**
     * In debug mode, an ERROR console message lands in the tab's error console, which is attached
     * to the tab's container and visible. Clicking its first child shows the message list, whose
     * first row has the message in text2. Starting the next page empties the list and hides the
     * console.
     */
    @Test
    public void debugBuildShowsPageMessagesInTheErrorConsole() {
        com.midenix.browser.util.BrowserUtil.isDebug = true;
        // isDebug is static and outlives the test, so finally turns it off again even when an
        // assertion fails.
        try {
            activity.openUrl("https://127.0.0.1/page");
            chrome.onConsoleMessage(new ConsoleMessage("boom", "https://127.0.0.1/page", 3,
                    ConsoleMessage.MessageLevel.ERROR));
            ErrorConsoleView console = tab.getErrorConsole(false);
            assertSame(tab.getContainerView(), console.getParent());
            assertEquals(View.VISIBLE, console.getVisibility());
            console.getChildAt(0).performClick();
            ListView list = (ListView) console.getChildAt(1);
            assertEquals(View.VISIBLE, list.getVisibility());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("boom", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
            client.onPageStarted(webView, "https://127.0.0.1/next", null);
            assertEquals(0, list.getAdapter().getCount());
            assertEquals(View.GONE, console.getVisibility());
        } finally {
            com.midenix.browser.util.BrowserUtil.isDebug = false;
        }
    }

    @Test
    public void videoFoundWhileLoadingOffersItsDownload() throws Exception {
        // External storage is reported mounted before the page starts; onPageStarted followed by
        // an idle looper must have evaluated a script, or its callback below is null.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        client.onPageStarted(webView, "https://127.0.0.1/page", null);
        ShadowLooper.idleMainLooper();
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"https://127.0.0.1/movie.mp4\"");
        ShadowLooper.idleMainLooper();
        View banner = tab.getContainerView().findViewById(R.id.tab_wrapper);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.findViewById(R.id.download_yes).performClick();
        assertEquals("https://127.0.0.1/movie.mp4", queued().getUri().toString());
    }
}
