/*
 * Exercises the settings screen end to end. BrowserActivity.openSettings starts SettingActivity,
 * which the test builds from the captured Intent and drives by clicking views by id. The test then
 * checks the first tab's WebSettings, the preferences, and the stores the screen clears.
 * WebStorage.getInstance and GeolocationPermissions.getInstance are shadowed to return static
 * fakes backed by sorted maps, so site data and location permissions can be read directly. Each
 * test assigns new fakes before building the browser.
 */
package com.midenix.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.midenix.browser.provider.BookmarkStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebViewDatabase;

/** The settings screen, from the browser's menu item to the open tabs' WebSettings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SettingsTest.ShadowStorage.class, SettingsTest.ShadowPermissions.class })
public class SettingsTest {

    private BrowserActivity browser;

    @Before
    public void start() {
        // The fakes are assigned before the activity is built, so any getInstance call made while
        // it starts already returns this test's maps.
        storage = new FakeStorage();
        permissions = new FakePermissions();
        browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    // openSettings only starts an Intent; the test takes it from the shadow and builds
    // SettingActivity from it with setup(), which runs create, start and resume.
    private ActivityController<SettingActivity> openSettings() {
        browser.openSettings();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    // Clicks the views in the order given, as a user would tap through panels; an id missing from
    // the current view tree gives a NullPointerException.
    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    // Settings of the first tab's current WebView, where applied changes must end up.
    private WebSettings tabSettings() {
        return browser.getTabControl().getTabs().get(0).getCurrentWebView().getSettings();
    }

    // The test turns JavaScript off, toggles keep-screen-on, picks the fifth text size and
    // applies. After the settings activity is paused, stopped and destroyed, the tab must have
    // JavaScript off and a text zoom of 200, and the browser window must lack FLAG_KEEP_SCREEN_ON.
    // A new settings screen must show the fifth size checked, so the choice was stored.
    @Test
    public void changedSettingsAreKeptAndReachTheOpenTabs() {
        ActivityController<SettingActivity> controller = openSettings();
        SettingActivity settings = controller.get();
        click(settings, R.id.settings_1_browser_setting, R.id.settings_1_2_javascript,
                R.id.settings_1_1_screenon, R.id.settings_1_2_textsize, R.id.text_size_item_5,
                R.id.setting_apply);
        controller.pause().stop().destroy();

        assertFalse(tabSettings().getJavaScriptEnabled());
        assertEquals(200, tabSettings().getTextZoom());
        assertEquals(0, browser.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SettingActivity again = openSettings().get();
        assertTrue(((RadioButton) again.findViewById(R.id.text_size_5)).isChecked());
    }

    // With a cookie and a visited URL in place, clicking clear data, clear_from_data_s and apply
    // must remove the cookie, empty the visited history and call WebViewDatabase.clearFormData.
    @Test
    public void clearDataEmptiesWhatItNames() {
        CookieManager.getInstance().setCookie("http://a.example/", "k=v");
        BookmarkStore.updateVisitedHistory(browser.getContentResolver(), "http://a.example/", true);
        SettingActivity settings = openSettings().get();
        click(settings, R.id.settings_1_clear_data, R.id.clear_from_data_s, R.id.setting_apply);

        assertNull(CookieManager.getInstance().getCookie("http://a.example/"));
        assertEquals(0, BookmarkStore.getVisitedHistory(browser.getContentResolver()).length);
        ShadowWebViewDatabase db = Shadow.extract(WebViewDatabase.getInstance(settings));
        assertTrue(db.wasClearFormDataCalled());
    }

    // Changes reach the tabs when the settings activity pauses: unchecking image loading takes
    // effect on pause, and after cancel and reset the next pause turns image loading back on.
    @Test
    public void resetRestoresTheDefaults() {
        ActivityController<SettingActivity> controller = openSettings();
        click(controller.get(), R.id.settings_1_browser_setting, R.id.settings_1_2_loadimages);
        controller.pause().resume();
        assertFalse(tabSettings().getLoadsImagesAutomatically());

        click(controller.get(), R.id.setting_cancle, R.id.settings_1_reset);
        controller.pause();
        assertTrue(tabSettings().getLoadsImagesAutomatically());
    }

    // A stored server version of 9.9, with an APK address and update notes, makes the upgrade
    // check show the update panel, whose info text must be the expected string followed by the
    // version; update_yes then queues exactly one download, with external storage reported
    // mounted.
    @Test
    public void checkForUpdateShowsTheDialogAndDownloadsTheApk() {
        browser.getSharedPreferences("version", 0).edit().putString("serverapkversion", "9.9")
                .putString("apkaddress", "http://www.vendor.example/s/apk/browser.apk")
                .putString("updateinfos", "one#two").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = openSettings().get();
        click(settings, R.id.settings_1_check_upgrade);
        TextView info = (TextView) settings.findViewById(R.id.update_version_info);
        assertEquals("发现新版本 9.9", info.getText().toString());

        click(settings, R.id.update_yes);
        ShadowDownloadManager downloads = shadowOf(
                (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
    }

    // With no serverapkversion stored, the check shows the expected toast text instead of the
    // panel.
    @Test
    public void noStoredServerVersionMeansNoUpgrade() {
        click(openSettings().get(), R.id.settings_1_check_upgrade);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    // A newer stored version makes a newly started browser show the update panel; update_no takes
    // it out of the view tree and records updatecancledate in the version preferences.
    @Test
    public void aStoredNewerVersionIsOfferedAtStartAndCanBePostponed() {
        browser.getSharedPreferences("version", 0).edit().putString("serverapkversion", "9.9").commit();
        BrowserActivity next = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        click(next, R.id.update_no);
        assertNull(next.findViewById(R.id.update_version_info));
        assertTrue(next.getSharedPreferences("version", 0).contains("updatecancledate"));
    }

    @Test
    public void websiteSettingsListShowAndClearSites() {
        // Storage holds a.example with 3 << 20 = 3145728 bytes and c.example with 1048576, and
        // only b.example has a location permission; the list must still show three sites, so it
        // joins both sources.
        storage.usage.put("http://a.example", 3L << 20);
        storage.usage.put("http://c.example", 1L << 20);
        permissions.allowed.put("http://b.example", true);
        SettingActivity settings = openSettings().get();
        click(settings, R.id.settings_1_privacy_setting, R.id.website_settings_s);
        WebsiteSettingsActivity sites = Robolectric.buildActivity(WebsiteSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = sites.getListView();
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 is a.example. Clicking it narrows the list to that site's one entry, and back
        // restores the three sites. Clicking row 0 and then that entry deletes a.example's
        // storage, leaving two sites.
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        sites.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        assertFalse(storage.usage.containsKey("http://a.example"));
        assertEquals(2, list.getAdapter().getCount());

        // Clear all from the menu asks for confirmation first; the positive button and an idle
        // looper must leave the list empty.
        shadowOf(sites).clickMenuItem(R.id.website_settings_menu_clear_all);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getCount());
    }

    // With AsyncTasks run inline, writing the secure setting and notifying its URI makes the
    // browser sync permissions: first both listed origins are allowed, then dropping a.example
    // from the setting removes its permission and leaves only b.example.
    @Test
    public void locationPermissionsFollowTheSystemSetting() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setAllowedOrigins("http://a.example http://b.example");
        assertEquals(2, permissions.allowed.size());
        setAllowedOrigins("http://b.example");
        assertEquals(Set.of("http://b.example"), permissions.allowed.keySet());
    }

    private void setAllowedOrigins(String origins) {
        // Writes the space-separated origin list, notifies observers of that setting's URI and
        // idles the main looper so observer callbacks run before the test asserts.
        Settings.Secure.putString(browser.getContentResolver(), "allowed_geolocation_origins", origins);
        browser.getContentResolver().notifyChange(
                Settings.Secure.getUriFor("allowed_geolocation_origins"), null);
        ShadowLooper.idleMainLooper();
    }

    // The WebView's site data and location permissions, kept in maps.

    static FakeStorage storage;
    // Both fields are static so the static shadow getInstance methods below can return them; each
    // test's start replaces both.
    static FakePermissions permissions;

    // WebStorage whose data is a sorted map from origin to bytes used. getOrigins answers at once
    // on the caller's thread with a map of Origin objects, each with a quota of 0 and the stored
    // usage, made through an empty anonymous subclass of Origin.
    static final class FakeStorage extends WebStorage {
        final Map<String, Long> usage = new TreeMap<String, Long>();

        @Override
        public void getOrigins(ValueCallback<Map> callback) {
            Map<String, Origin> origins = new HashMap<String, Origin>();
            for (Map.Entry<String, Long> e : usage.entrySet()) {
                origins.put(e.getKey(), new Origin(e.getKey(), 0, e.getValue()) { });
            }
            callback.onReceiveValue(origins);
        }

        @Override
        public void deleteOrigin(String origin) {
            usage.remove(origin);
        }

        @Override
        public void deleteAllData() {
            usage.clear();
        }
    }

    // GeolocationPermissions kept as a sorted map from origin to allowed. getOrigins hands over a
    // copy of the keys, so callers cannot change the map through it. getAllowed answers null for
    // an origin never allowed, and clear and clearAll remove entries.
    static final class FakePermissions extends GeolocationPermissions {
        final Map<String, Boolean> allowed = new TreeMap<String, Boolean>();

        @Override
        public void getOrigins(ValueCallback<Set<String>> callback) {
            callback.onReceiveValue(new HashSet<String>(allowed.keySet()));
        }

        @Override
        public void getAllowed(String origin, ValueCallback<Boolean> callback) {
            callback.onReceiveValue(allowed.get(origin));
        }

        @Override
        public void allow(String origin) {
            allowed.put(origin, true);
        }

        @Override
        public void clear(String origin) {
            allowed.remove(origin);
        }

        @Override
        public void clearAll() {
            allowed.clear();
        }
    }

    // Registered through @Config on the class, this shadow makes the static WebStorage.getInstance
    // return the test's FakeStorage, which is null until the first start assigns it.
    @Implements(WebStorage.class)
    public static class ShadowStorage {
        @Implementation
        protected static WebStorage getInstance() {
            return storage;
        }
    }

    // The same arrangement for GeolocationPermissions.getInstance, returning the test's
    // FakePermissions.
    @Implements(GeolocationPermissions.class)
    public static class ShadowPermissions {
        @Implementation
        protected static GeolocationPermissions getInstance() {
            return permissions;
        }
    }
}
