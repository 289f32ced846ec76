/*
 * Asks the assistant location questions with the device's network fix set to a fixed latitude and
 * longitude, and checks which map target opens. An installed map app gets a started intent; when
 * the app is absent, a URL loads in the current tab. setUp starts StubServer, clears the assistant
 * singletons and sets the location before building BrowserActivity. It then waits until the locale
 * helper has a city, because later URLs carry that region. The await helpers poll with short real
 * sleeps between looper idles, because answers come from background work, and each gives up after
 * 100 rounds with an AssertionError.
 */
package com.midenix.browser;

import static com.midenix.browser.AssistantTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.midenix.browser.robot.ActionResult;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.action.PopupConfig;
import com.midenix.browser.robot.util.ChatMsgViewAdapter;
import com.midenix.stub.StubServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Map questions asked through the assistant from the program's start, with the phone at Tiananmen
 * and the service and geocoder stand-ins: a map app's intent when one is installed, else the web map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    /**
     * Package names used to install and remove the apps that the expected intents target.
     */
    private static final String AMAP = "com.autonavi.minimap";
    private static final String BAIDU_MAP = "com.baidu.BaiduMap";

    private BrowserActivity activity;
    private RobotManager robot;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Cleared before the activity is built, so the RobotManager fetched below is new for this
        // test.
        AssistantTesting.resetSingletons();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        // The location is set before the activity starts, so the first fix the home page asks for
        // already sees it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle(300);
        robot = RobotManager.getInstance(activity);
        // the silent fix (type 99) that the home page starts finds the city
        for (int i = 0; i < 100 && robot.localeHelper.getCity() == null; i++) {
            // The real sleep gives background threads time to work, and idling then runs what they
            // posted. The loop stops early once a city is known.
            Thread.sleep(50);
            idle(100);
        }
    }

    /**
     * The chat rows of the assistant's list; the tests read the newest row at the end.
     */
    private List<ActionResult> rows() {
        return ((ChatMsgViewAdapter) robot.robotList.getAdapter()).list;
    }

    private void ask(String text) {
        AssistantTesting.type(activity, text);
    }

    private void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent awaitIntent() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // getNextStartedActivity removes the intent it returns, so a later call only sees
            // activities started after that.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
            idle(600);
        }
        throw new AssertionError("no map app started");
    }

    /** Waits for the web map in the tab. */
    private String awaitWebMap(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String url = activity.getCurrentWebView() == null ? null
                    : shadowOf(activity.getCurrentWebView()).getLastLoadedUrl();
            // Matching by prefix skips earlier loads, such as the home page or the page from a
            // previous answer.
            if (url != null && url.startsWith(prefix)) {
                return url;
            }
            Thread.sleep(50);
            idle(600);
        }
        throw new AssertionError("no web map");
    }

    @Test
    public void placeOpensAmapOrWebMap() throws Exception {
        install(AMAP, "6.0.0");
        ask("故宫在哪");
        Intent amap = awaitIntent();
        assertTrue(ShadowToast.showedToast("正在获取位置信息，请稍候......"));
        assertEquals(AMAP, amap.getPackage());
        assertEquals("androidamap://viewGeo?sourceApplication=softname&addr=故宫", amap.getDataString());

        // With the app removed, the same kind of question falls back to the web geocoder page for
        // the place.
        shadowOf(activity.getPackageManager()).deletePackage(AMAP);
        ask("西湖在哪");
        assertEquals("http://api.map.baidu.com/geocoder?address=西湖&output=html&src=exampleCompany|exampleApp",
                awaitWebMap("http://api.map.baidu.com/geocoder"));
        // Both web-map fallback tests check code 5 on the last chat row.
        assertEquals(5, rows().get(rows().size() - 1).code);
    }

    @Test
    public void nearbySearchOpensBaiduMapOrWebMap() throws Exception {
        install(BAIDU_MAP, "8.0");
        ask("外滩附近的银行"); // the Bund, from the geocoder stand-in; the city is the phone's
        Intent baidu = awaitIntent();
        assertEquals(BAIDU_MAP, baidu.getPackage());
        assertEquals("bdapp://map/place/search?query=银行&location=31.24,121.49&radius=1000&region=北京市&"
                + "src=yourCompanyName|yourAppName", baidu.getDataString());

        shadowOf(activity.getPackageManager()).deletePackage(BAIDU_MAP);
        // Without a typed place, the web search is centred on the phone's own fix: nb_x is the
        // longitude 116.3975 and nb_y the latitude 39.9087.
        ask("附近的银行");
        assertEquals("http://map.baidu.com/mobile/webapp/search/search/qt=nb&wd=银行&c=131&nb_x=116.3975"
                + "&nb_y=39.9087/center_name=%E6%88%91%E7%9A%84%E4%BD%8D%E7%BD%AE", awaitWebMap("http://map.baidu.com/mobile"));
    }

    @Test
    public void nearbySearchAroundTypedPlaceOpensWebMapThere() throws Exception {
        ask("外滩 附近的银行"); // the place as typed, with a space after it
        String url = awaitWebMap("http://map.baidu.com/mobile");
        // Only the start is compared, so the digits after "3641478." are left unchecked.
        assertTrue(url, url.startsWith("http://map.baidu.com/mobile/webapp/search/search/qt=nb&wd=银行&c=289"
                + "&nb_x=1.3524204934592221E7&nb_y=3641478."));
    }

    @Test
    public void routeOpensBaiduMapOrWebMap() throws Exception {
        install(BAIDU_MAP, "8.0");
        ask("到故宫怎么走");
        Intent baidu = awaitIntent();
        assertEquals(BAIDU_MAP, baidu.getPackage());
        assertEquals("bdapp://map/direction?origin=latlng:39.9087,116.3975|name:我的位置&destination=故宫"
                + "&mode=driving&region=北京市&referer=Autohome|GasStation", baidu.getDataString());

        shadowOf(activity.getPackageManager()).deletePackage(BAIDU_MAP);
        // With the app removed and a typed origin, the web route names the origin but leaves its
        // latlng empty.
        ask("从北京西站到故宫怎么走");
        assertEquals("http://api.map.baidu.com/direction?origin=latlng:,|name:北京西站&destination=故宫"
                + "&mode=driving&region=北京市&output=html&src=exampleCompany|exampleApp",
                awaitWebMap("http://api.map.baidu.com/direction"));
        assertEquals(5, rows().get(rows().size() - 1).code);
    }

    @Test
    public void answerGetsLocalCity() throws Exception {
        ask("本地天气");
        // Polls until the newest row carries a PopupConfig payload, then reads that answer's
        // title.
        for (int i = 0; i < 100 && !(rows().get(rows().size() - 1).payload instanceof PopupConfig); i++) {
            Thread.sleep(50);
            idle(600);
        }
        PopupConfig card = (PopupConfig) rows().get(rows().size() - 1).payload;
        assertEquals("http://m.baidu.com/s?word=北京天气", card.getTitle());
    }
}
