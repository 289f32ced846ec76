/*
 * Starts the browser against StubServer and checks what its start-up requests leave behind: update
 * information in the version preferences, filter rules that Tab.isAd then uses, the home screen
 * background image and one statistics request. setUp makes AsyncTasks run inline, so that work has
 * run by the time setup() returns. It also empties the static filter rule fields, so each test
 * reads rules through its own start. The image still arrives later, so its test polls the looper.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.midenix.browser.robot.util.TouchScripts;
import com.midenix.browser.util.BrowserUtil;
import com.midenix.stub.StubServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The vendor's server content, fetched from the stand-in server at the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerContentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // AsyncTasks (the update check, the filter downloads, the statistics call) run at once.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Rules read by an earlier start in this JVM; a new process starts without them.
        BrowserUtil.videoFilterRules = null;
        BrowserUtil.adFilterRules = null;
    }

    private static BrowserActivity start() {
        return Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    @Test
    public void updateCheckStoresServerVersionAndUrls() {
        // The update check writes these keys into the version preferences; jsstring must equal
        // TouchScripts.touchScript, so the stored script and the one in use match.
        SharedPreferences prefs = start().getSharedPreferences("version", 0);
        assertEquals("1.1", prefs.getString("serverapkversion", null));
        assertEquals("http://www.vendor.example/s/apk/SoloBrowser.apk", prefs.getString("apkaddress", null));
        assertEquals("http://www.vendor.example/s/appstore/applist_bg.png", prefs.getString("applistbgurl", null));
        assertEquals("1", prefs.getString("jsversion", null));
        assertEquals(prefs.getString("jsstring", null), TouchScripts.touchScript);
    }

    @Test
    public void newerFiltersAreDownloadedAndUsed() {
        start();
        // afp.iqiyi.com and cpro.baidu.com are only in the server's newer files, not in assets/.
        assertTrue(Tab.isAd("http://afp.iqiyi.com/main/ad.swf"));
        // A plain page on the same site must stay allowed, so the rule for the ad host does not
        // block the site's other hosts.
        assertFalse(Tab.isAd("http://www.iqiyi.com/v_19rr.html"));
        assertTrue(BrowserUtil.getAdFilterRules().contains("cpro.baidu.com"));
    }

    @Test
    public void failedFilterDownloadIsTriedAgainAtNextStart() {
        // Renaming the served file away makes the first start's filter download fail, and finally
        // renames it back even if start throws; the second start must then fetch the file again.
        File served = new File("stubs/server/s/filter/video_filter.xml"), away = new File(served + ".away");
        assertTrue(served.renameTo(away)); // the server answers 404
        try {
            start();
        } finally {
            away.renameTo(served);
        }
        start();
        // Clears the static video rules, as setUp does, so the check does not rest on rules left
        // in memory by either start.
        BrowserUtil.videoFilterRules = null;
        assertTrue(Tab.isAd("http://afp.iqiyi.com/main/ad.swf"));
    }

    @Test
    public void homeBackgroundIsTheServersImage() throws Exception {
        // The image arrives after setup() returns, so the test polls up to 100 times, 50 ms apart,
        // idling the main looper each time, until the background is a BitmapDrawable 48 pixels
        // wide; if none ever arrives, bitmap stays null and the width check throws
        // NullPointerException.
        View runImage = start().findViewById(R.id.run_image);
        Bitmap bitmap = null;
        for (int i = 0; i < 100 && (bitmap == null || bitmap.getWidth() != 48); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            Drawable background = runImage.getBackground();
            bitmap = background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap() : null;
        }
        assertEquals(48, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
    }

    @Test
    public void statisticsCallReachesServer() {
        // StubServer.statistics is static and keeps requests from earlier tests, so the count is
        // taken before the start. The one new entry must carry the uuid stored under access in the
        // uuid preferences, version 1.0 and the source name.
        int before = StubServer.statistics.size();
        BrowserActivity activity = start();
        String uuid = activity.getSharedPreferences("uuid", 0).getString("access", null);
        assertEquals(before + 1, StubServer.statistics.size());
        assertEquals("uuid=" + uuid + "&version=1.0&from=midenix", StubServer.statistics.get(before));
    }
}
