/*
 * Keeps the browser's settings in one private SharedPreferences file and copies them into the
 * WebSettings of open tabs. getInstance holds one instance tied to the current BrowserActivity's
 * application context, and it builds a new one when that context changes. A tab registers its
 * WebSettings with observe and unregisters with release. sync then notifies every registered
 * Observer, and each one calls apply to copy the current getter values into its WebSettings. Most
 * setters only write preferences, so open tabs see the change after the next sync;
 * setAcceptCookies also updates CookieManager at once. Static data-clearing helpers and a storage
 * quota policy for the WebView sit alongside.
 */
package com.midenix.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.midenix.browser.provider.BookmarkStore;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Every setting of the browser, kept in the shared preferences "browser_settings". Each tab's
 * WebSettings observes it (observe/release); sync() pushes the stored values to all of them.
 */
public class BrowserSettings extends Observable {

    /**
     * Package-visible so other classes in the package can open the same preferences file.
     */
    static final String PREFS_NAME = "browser_settings";

    /**
     * Indexed by the stored "text_size" int, so setTextSize must be given 0..4; the default 2 maps
     * to NORMAL.
     */
    private static final WebSettings.TextSize[] TEXT_SIZES = {
            WebSettings.TextSize.SMALLEST, WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL,
            WebSettings.TextSize.LARGER, WebSettings.TextSize.LARGEST };
    /**
     * Indexed by "default_zoom", valid 0..2; the default 1 maps to MEDIUM.
     */
    private static final WebSettings.ZoomDensity[] ZOOMS = {
            WebSettings.ZoomDensity.FAR, WebSettings.ZoomDensity.MEDIUM, WebSettings.ZoomDensity.CLOSE };
    /**
     * Indexed by "plugin_state", valid 0..2; the default 0 maps to ON.
     */
    private static final WebSettings.PluginState[] PLUGIN_STATES = {
            WebSettings.PluginState.ON, WebSettings.PluginState.ON_DEMAND, WebSettings.PluginState.OFF };

    /**
     * Replaced by getInstance whenever the activity's application context is not the one it was
     * built with.
     */
    private static BrowserSettings instance;

    private final Context context;
    /**
     * Lets release find the Observer made for a WebSettings. A second observe of the same
     * WebSettings overwrites the entry, so release then removes only the newer Observer from the
     * Observable.
     */
    private final HashMap<WebSettings, Observer> observers = new HashMap<WebSettings, Observer>();
    private final QuotaManager quotaManager = new QuotaManager();
    /**
     * A cached copy of "economize_mode", read once in the constructor; apply uses this field and
     * not the preference.
     */
    private boolean economizeMode;

    private BrowserSettings(Context context) {
        this.context = context;
        this.economizeMode = prefs(context).getBoolean("economize_mode", false);
    }

    /** The settings of the running browser; a new BrowserActivity's application gets fresh ones. */
    public static BrowserSettings getInstance() {
        // Goes through BrowserActivity.getInstance(), so it needs a running activity.
        Context app = BrowserActivity.getInstance().getApplicationContext();
        // Compares by identity, so a new application context object always yields a fresh instance
        // with economizeMode reloaded from preferences.
        if (instance == null || instance.context != app) {
            instance = new BrowserSettings(app);
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        // Fetched again on each call; the MODE_PRIVATE file is shared by every instance and by the
        // static accessors.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        return prefs(context);
    }

    private static void put(Context context, String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Returns the Observer that keeps webSettings in line with these settings. */
    public final Observer observe(final WebSettings webSettings) {
        // Captures webSettings and casts the Observable back to BrowserSettings, so it works only
        // when it is registered with this class.
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ((BrowserSettings) o).apply(webSettings);
            }
        };
        observers.put(webSettings, observer);
        // Registered only after it is stored in the map, so release can always find an Observer
        // that the Observable knows about.
        addObserver(observer);
        return observer;
    }

    public final void release(WebSettings webSettings) {
        // Returns null for a WebSettings that was never observed or was already released; nothing
        // else happens then.
        Observer observer = observers.remove(webSettings);
        if (observer != null) {
            deleteObserver(observer);
        }
    }

    /** Pushes the stored settings to every observed WebSettings. */
    public final void sync() {
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag afterwards, so each sync sets it again.
        setChanged();
        notifyObservers();
    }

    final void apply(WebSettings ws) {
        // Every getter reads preferences afresh; the static ones also go through getInstance.
        ws.setTextSize(getTextSize());
        ws.setDefaultZoom(getDefaultZoom());
        ws.setDefaultTextEncodingName(getDefaultTextEncoding());
        ws.setPluginState(getPluginState());
        // Images load only when both allow it: load_images true with economizeMode true gives
        // false.
        ws.setLoadsImagesAutomatically(isLoadImages() && !economizeMode);
        // The stored flag blocks popups, so true here means windows may not open automatically.
        ws.setJavaScriptCanOpenWindowsAutomatically(!isBlockPopups());
        ws.setLoadWithOverviewMode(isLoadPage());
        // Autofit true selects NARROW_COLUMNS; false selects NORMAL.
        ws.setLayoutAlgorithm(isAutoFit() ? WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                : WebSettings.LayoutAlgorithm.NORMAL);
        ws.setJavaScriptEnabled(isJavaScriptEnabled());
        ws.setSaveFormData(isSaveFormData());
        ws.setGeolocationEnabled(isGeolocationEnabled());
        ws.setSavePassword(isRememberPasswords());
    }

    public final QuotaManager getQuotaManager() {
        return quotaManager;
    }

    /** Whether pages get the night style: the night mode that the menu saves. */
    public static boolean getPageSetting(Context context) {
        // Returns the same value as isNightMode; there is no separate page preference.
        return isNightMode(context);
    }

    // ---- keep screen on, search engine, modes of the menu

    public static boolean isKeepScreenOn(Context context) {
        // Defaults to true when nothing is stored.
        return prefs(context).getBoolean("keep_screen_on", true);
    }

    public static void setKeepScreenOn(Context context, boolean on) {
        put(context, "keep_screen_on", on);
    }

    public final SearchEngine getSearchEngine() {
        // Builds a new SearchEngine on each call; with nothing stored the name is "baidu".
        return new SearchEngine(prefs().getString("search_engine", "baidu"));
    }

    public final void setSearchEngine(Context context, String name) {
        // Writes through the given context, not the instance's own; both reach the same
        // preferences file.
        prefs(context).edit().putString("search_engine", name).apply();
    }

    public static boolean isNightMode(Context context) {
        return prefs(context).getBoolean("night_mode", false);
    }

    public static void saveNightMode(Context context, boolean on) {
        put(context, "night_mode", on);
    }

    public final boolean isNoTraceMode() {
        return prefs().getBoolean("no_trace_mode", false);
    }

    public final boolean isFullScreen() {
        return prefs().getBoolean("full_screen", false);
    }

    public final boolean isEconomizeMode() {
        // Reads the cached field, which can differ from the stored preference until
        // applyEconomizeMode runs.
        return economizeMode;
    }

    public final void saveNoTraceMode(Context context, boolean on) {
        put(context, "no_trace_mode", on);
    }

    public final void saveFullScreen(Context context, boolean on) {
        put(context, "full_screen", on);
    }

    public final void saveEconomizeMode(Context context, boolean on) {
        // Writes only the preference; the field that apply reads keeps its old value.
        put(context, "economize_mode", on);
    }

    /** Data-saving mode loads no images; sync() brings it to the tabs. */
    public final void applyEconomizeMode(Context context, boolean on) {
        // Changes only the field; it does not persist the value and does not notify tabs, so
        // callers pair it with saveEconomizeMode and sync.
        economizeMode = on;
    }

    // ---- radio panels

    public static WebSettings.TextSize getTextSize() {
        // Static, so it reaches preferences through getInstance, which may rebuild the instance
        // first.
        return TEXT_SIZES[prefs(getInstance().context).getInt("text_size", 2)];
    }

    public static void setTextSize(Context context, int index) {
        prefs(context).edit().putInt("text_size", index).apply();
    }

    public static WebSettings.ZoomDensity getDefaultZoom() {
        // A stored index outside 0..2 throws ArrayIndexOutOfBoundsException here.
        return ZOOMS[prefs(getInstance().context).getInt("default_zoom", 1)];
    }

    public static void setDefaultZoom(Context context, int index) {
        prefs(context).edit().putInt("default_zoom", index).apply();
    }

    public final String getDefaultTextEncoding() {
        // The encoding name goes straight to WebSettings.setDefaultTextEncodingName; the default
        // is "GBK".
        return prefs().getString("default_text_encoding", "GBK");
    }

    public final void setDefaultTextEncoding(Context context, String encoding) {
        prefs(context).edit().putString("default_text_encoding", encoding).apply();
    }

    public final WebSettings.PluginState getPluginState() {
        // Unlike the two getters above, this reads through the instance's own context.
        return PLUGIN_STATES[prefs().getInt("plugin_state", 0)];
    }

    public final void setPluginState(Context context, int index) {
        prefs(context).edit().putInt("plugin_state", index).apply();
    }

    // ---- switches

    public final boolean isLoadImages() {
        return prefs().getBoolean("load_images", true);
    }

    public final void setLoadImages(Context context, boolean on) {
        put(context, "load_images", on);
    }

    public final boolean isBlockPopups() {
        return prefs().getBoolean("block_popups", true);
    }

    public final void setBlockPopups(Context context, boolean on) {
        put(context, "block_popups", on);
    }

    public final boolean isLoadPage() {
        return prefs().getBoolean("load_page", true);
    }

    public final void setLoadPage(Context context, boolean on) {
        put(context, "load_page", on);
    }

    public final boolean isAutoFit() {
        return prefs().getBoolean("autofit", true);
    }

    public final void setAutoFit(Context context, boolean on) {
        put(context, "autofit", on);
    }

    public final boolean isJavaScriptEnabled() {
        return prefs().getBoolean("javascript", true);
    }

    public final void setJavaScriptEnabled(Context context, boolean on) {
        put(context, "javascript", on);
    }

    public final boolean isShowSecurityWarnings() {
        return prefs().getBoolean("show_security_warnings", true);
    }

    public final void setShowSecurityWarnings(Context context, boolean on) {
        put(context, "show_security_warnings", on);
    }

    public static boolean isAcceptCookies() {
        // Static, through getInstance, like getTextSize.
        return prefs(getInstance().context).getBoolean("accept_cookies", true);
    }

    public static void setAcceptCookies(Context context, boolean on) {
        put(context, "accept_cookies", on);
        // Unlike the other setters, this takes effect immediately for every WebView through the
        // shared CookieManager, without sync.
        CookieManager.getInstance().setAcceptCookie(on);
    }

    public final boolean isSaveFormData() {
        return prefs().getBoolean("save_formdata", true);
    }

    public final void setSaveFormData(Context context, boolean on) {
        put(context, "save_formdata", on);
    }

    public final boolean isGeolocationEnabled() {
        return prefs().getBoolean("enable_geolocation", true);
    }

    public final void setGeolocationEnabled(Context context, boolean on) {
        put(context, "enable_geolocation", on);
    }

    public final boolean isRememberPasswords() {
        return prefs().getBoolean("remember_passwords", true);
    }

    public final void setRememberPasswords(Context context, boolean on) {
        put(context, "remember_passwords", on);
    }

    /** Forgets every stored setting, so each reads its default again. */
    public final void resetDefaults(Context context) {
        // commit() writes synchronously, so the file is empty once this returns and every getter
        // falls back to its default.
        prefs(context).edit().clear().commit();
        // Reset by hand because the field is not read back from preferences.
        economizeMode = false;
        // Matches the "accept_cookies" default of true, since CookieManager is not refreshed from
        // preferences by itself.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    // ---- clear data

    public static void clearHistory(Context context) {
        BookmarkStore.clearHistory(context.getContentResolver());
    }

    public final void clearCache() {
        // A throwaway WebView on the instance's context is enough, because clearCache(true)
        // empties the cache that all the app's WebViews share, disk files included; destroy
        // releases it.
        WebView webView = new WebView(context);
        webView.clearCache(true);
        webView.destroy();
    }

    public static void clearCookies() {
        // A null callback means the caller is not told when removal finishes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    public final void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public static void clearLocationAccess() {
        GeolocationPermissions.getInstance().clearAll();
    }

    public static void clearPasswords(Context context) {
        // Both saved form logins and HTTP authentication credentials are removed.
        WebViewDatabase db = WebViewDatabase.getInstance(context);
        db.clearUsernamePassword();
        db.clearHttpAuthUsernamePassword();
    }

    /** The engine that the title bar searches with. */
    public static final class SearchEngine {
        private final String name;

        SearchEngine(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /** The engine's result page for the query. */
        public String getSearchUrl(String query) {
            // Any name containing "baidu" uses the Baidu URL, and every other name uses Google;
            // for example "baidu" with query "a b" gives baiduSearchUrl + "a%20b".
            String base = name.contains("baidu") ? TitleBar.baiduSearchUrl : TitleBar.googleSearchUrl;
            return base + android.net.Uri.encode(query);
        }
    }

    /** Answers the WebView's requests for more Web SQL database and application cache space. */
    public static final class QuotaManager {
        /** The most that all origins together get. */
        static final long MAX_QUOTA = 20 * 1024 * 1024;

        /**
         * Grants this database its estimated extra space only if the app's total use stays within
         * MAX_QUOTA (20 MiB). For example, 19 MiB used plus 2 MiB wanted is over the limit, so
         * currentQuota is kept.
         */
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            boolean fits = totalUsedQuota + estimatedSize <= MAX_QUOTA;
            quotaUpdater.updateQuota(fits ? currentQuota + estimatedSize : currentQuota);
        }

        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                WebStorage.QuotaUpdater quotaUpdater) {
            // For example, 5 MiB used plus 1 MiB needed gives a 6 MiB quota.
            long wanted = totalUsedQuota + spaceNeeded;
            // Over the limit, the quota becomes 0 rather than the current size.
            quotaUpdater.updateQuota(wanted <= MAX_QUOTA ? wanted : 0);
        }
    }
}
