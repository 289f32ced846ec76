/*
 * Represents one browser tab, which owns a main WebView and an optional popup sub-window WebView
 * and keeps the current page's URL, title, favicon and security state in a PageState. setMainView
 * wires the tab's client, chrome client, download listener, back/forward client and JavaScript
 * bridge onto each new WebView and restores saved history, so the constructor calls it last, once
 * those objects exist. The activity moves the tab's container view in and out of its content with
 * slide or scale animations and switches the tab between foreground and background, which resumes
 * or pauses its WebViews. Load progress, load errors and history snapshots in a Bundle are tracked
 * here. The tab also injects page scripts (night style, plugin placeholder, video-link extraction,
 * reader settings) and on some API levels watches pages for video links through a thread or a
 * handler-posted task, then offers download or external playback.
 */
package com.midenix.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebBackForwardListClient;
import android.webkit.WebKitReflectUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.midenix.browser.util.BrowserUtil;
import com.midenix.browser.utils.SdkUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * onClick is registered in this file only on the error view's reload button, and onToggle
 * reapplies or removes the night style on the main WebView.
 */
public final class Tab implements View.OnClickListener, OnToggleListener {

    /**
     * Static, so one value is shared by every tab in the process.
     */
    public static String lastVisitedUrl = null;
    final BrowserActivity activity;
    Context context;
    /**
     * Replaced with a new PageState by loadUrl, by a restored Bundle and by setMainView(null);
     * updatePageState refreshes it in place from the WebView.
     */
    protected PageState pageState;
    Object extraData;
    BrowserSettings settings;
    View downloadPrompt;
    View videoPrompt;
    /**
     * Capped at 99 by setLoadProgress; only getProgress reports 100, and only once loading is no
     * longer active.
     */
    int loadProgress;
    /**
     * Set to 5 at the start of each loadUrl, so getMaxProgress never shows less than 5 while
     * loading.
     */
    int loadProgressBase;
    /**
     * Set by loadUrl and startVideoScan, cleared by clearLoading and stopVideoScan; it decides
     * whether getTitle falls back to the URL and whether progress reads as 100.
     */
    boolean progressActive;
    NetworkInfo networkInfo;
    WifiInfo wifiInfo;
    int connectionType;
    private TelephonyManager telephonyManager;
    private PhoneStateWatcher phoneStateWatcher;
    FrameLayout webViewWrapper;
    GeolocationPermissionsPrompt geolocationPrompt;
    View containerView;
    FrameLayout tabPanel;
    ErrorConsoleView errorConsole;
    private View subWindowView;
    private Vector childTabs;
    FaviconLoader faviconLoader;
    /**
     * Holds the constructor's Bundle until setMainView restores history from it and sets it to
     * null; saveState rebuilds it, and setParent edits it only while it is non-null.
     */
    private Bundle savedState;
    /**
     * inForeground guards setForeground and setBackground so each state change runs once, and it
     * decides whether the error view is shown and whether detaching animates.
     */
    boolean inForeground, isReady;
    /**
     * Only ever set to true here, either by setCloseOnBack or from a restored Bundle.
     */
    private boolean closeOnBack;
    private String appId;
    long lastTime;
    private final LayoutInflater inflater;
    private final DownloadListener downloadListener;
    private final WebBackForwardListClient backForwardListener;
    /**
     * While true, startVideoListener starts no further listener thread.
     */
    boolean isVideoThreadAlive = false;

    private VideoListenerThread videoThread;
    String videoUrl = null;

    /**
     * tabId still holds its initializer -1 here; a Bundle supplies the stored id, and only when it
     * is still -1 after that does IdGenerator assign a fresh one.
     */
    Tab(BrowserActivity activity, WebView w, Bundle state) {
        this.mHandler = new TabHandler(this);
        this.webViewClient = new TabWebViewClient(this);
        this.webChromeClient = new TabChromeClient(this);
        this.context = activity.getBaseContext();
        this.activity = activity;
        this.settings = BrowserSettings.getInstance();
        this.pageState = new PageState(this.activity);
        this.progressActive = false;
        this.inForeground = false;
        this.isReady = false;
        this.inflater = LayoutInflater.from(activity);
        this.phoneStateWatcher = new PhoneStateWatcher(this);
        // The signal-strength registration stays active until destroy unregisters it with
        // LISTEN_NONE, so each tab must be destroyed to stop those callbacks.
        this.telephonyManager = 
            (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        this.telephonyManager.listen(this.phoneStateWatcher, 
            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        this.downloadListener = new TabDownloadListener(this);
        this.backForwardListener = new TabBackForwardListClient(this);

        savedState = state;
        if (savedState != null) {
            this.tabId = savedState.getLong("ID");
            this.appId = savedState.getString("appid");
            this.closeOnBack = savedState.getBoolean("closeOnBack");
            String url = savedState.getString("currentUrl");
            String title = savedState.getString("currentTitle");
            boolean incognito = 
                savedState.getBoolean("privateBrowsingEnabled");
            // The restored PageState keeps the stored incognito flag, while saveState writes that
            // flag as false.
            this.pageState = new PageState(incognito, url, null);
            this.pageState.title = title;
        }
        if (this.tabId == -1) {
            this.tabId = IdGenerator.nextId();
        }
        // Runs last because it installs the clients created above and consumes savedState to
        // restore history.
        setMainView(w);
    }

    /**
     * Rejects the tab as its own parent; while a saved Bundle is pending, the parent is mirrored
     * into it as the parent's index in the tab control, whereas saveState stores the parent's tab
     * id under the same key.
     */
    private void setParent(Tab p) {
        Logger.logCaller("parent=" + p);
        if (p == this) {
            throw new IllegalStateException("Cannot set parent to self!");
        }
        parentTab = p;
        if (savedState != null) {
            if (p == null) {
                savedState.remove("parentTab");
            } else {
                int parentId = activity.getTabControl().getTabIndex(p);
                savedState.putInt("parentTab", parentId);
            }
        }
    }

    /**
     * Dropping the view reference means the next showWebLoadError inflates a fresh error view.
     */
    final void resetWebLoadError() {
        inWebLoadError = false;
        removeErrorView();
    }

    private static Bitmap defaultFavicon;
    /**
     * Decoded lazily on first use and cached in a static field, so all tabs share one bitmap;
     * synchronized so concurrent first calls decode it only once.
     */
    private static synchronized Bitmap getDefaultFavicon(Context context) {
        if (defaultFavicon == null) {
            defaultFavicon = BitmapFactory.decodeResource(context.getResources(), 
                R.drawable.app_web_browser_sm);
        }
        return defaultFavicon;
    }

    /**
     * Prefers the WebView's URL and falls back to the argument, which can itself be null when
     * called from setMainView.
     */
    final void updatePageState(WebView view, String url) {
        pageState.url = view.getUrl();
        if (pageState.url == null) {
            pageState.url = url;
        }
        pageState.originalUrl = view.getOriginalUrl();
        pageState.title = view.getTitle();
        pageState.favicon = view.getFavicon();
        // A non-https URL resets the state to not secure and drops the certificate; for https the
        // existing security state is left as it was.
        if (!URLUtil.isHttpsUrl(pageState.url)) {
            pageState.securityState = 
                SecurityState.SECURITY_STATE_NOT_SECURE;
            pageState.certificate = null;
        }
        pageState.incognito = false;
    }

    /**
     * The error flag is set even in the background, but the view is only inflated and shown while
     * the tab is in the foreground.
     */
    final void showWebLoadError(int errorCode, String description) {
        Logger.logCaller("err=" + errorCode + ", desc=" + description);
        inWebLoadError = true;
        if (inForeground) {
            if (webLoadErrorView == null) {
                // Inflated once per error episode with the reload button wired to this tab's
                // onClick, which calls reload.
                webLoadErrorView = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.web_load_error, null);
                reloadButton = (Button) webLoadErrorView.findViewById(R.id.btn_reload);
                reloadButton.setOnClickListener(this);
            }
            if (tabPanel != null) {
                // Moves the view into tabPanel if it sits elsewhere; with no tabPanel yet it is
                // made visible but stays unattached.
                ViewGroup parent = (ViewGroup) webLoadErrorView.getParent();
                if (parent != tabPanel) {
                    if (parent != null) {
                        Log.w("Tab", "mWebLoadErrorView already has a parent in mTabPanel!");
                        parent.removeView(webLoadErrorView);
                    }
                    tabPanel.addView(webLoadErrorView);
                }
            } else {
                Log.w("Tab", "mWebLoadErrorView is already attached to wrapper in mTabPanel!");
            }
            webLoadErrorView.setVisibility(View.VISIBLE);
        }
    }

    static void removeFromParent(FindDialogBase dialog) {
        // The cast assumes a LinearLayout parent; a dialog with no parent is left alone.
        final LinearLayout parent = (LinearLayout)dialog.getParent();
        if (parent != null) {
            parent.removeView(dialog);
        }
    }

    final void applyPageSetting(boolean isNight, WebView view) {
		if (view != null) {
			// JavaScript is enabled just long enough for the javascript: URL to run, then set back
			// to the user's setting from BrowserSettings.
			view.getSettings().setJavaScriptEnabled(true);
			if (isNight) {
				// Adds a style element with the id browser-night only when none exists, so
				// repeated toggles never stack styles.
				view.loadUrl("javascript:var nightCss = '*{background-attachment: scroll !important;background-clip: border-box !important; background-color: #333333 !important;background-origin: padding-box !important;background-repeat: no-repeat !important;border-color: #A0A0A0 !important;color: #A0A0A0 !important;} input,button,textarea,select,option,optgroup {background-color: #444444 !important;color: #CCCCCC !important;border-color: #A0A0A0 !important;} a,a *{background-attachment: scroll !important;background-clip: border-box !important;background-color: rgba(51, 51, 51, 0) !important;background-origin: padding-box !important;color: #93BCEC !important;} img[src],input[type=image] {opacity:.8}';var nightNodeName = 'browser-night';var nightModeStyle = null;if (!document.getElementById(nightNodeName)) {nightModeStyle = document.createElement('style');nightModeStyle.id = nightNodeName;nightModeStyle.innerHTML = nightCss;document.head.appendChild(nightModeStyle);}");
			} else {
				// Removes the browser-night style element if present; if the style was never added
				// nothing happens.
				view.loadUrl("javascript:var nightNodeName = 'browser-night';var nightModeStyle = document.getElementById(nightNodeName);if (nightModeStyle) {document.head.removeChild(nightModeStyle);}");
			}
			view.getSettings().setJavaScriptEnabled(settings.isJavaScriptEnabled());
		}
	}
    
    public static void injectFlashInstaller(WebView view){
    	// Both scripts differ only in the installer link chosen by SDK level; each replaces plugin
    	// object and embed elements with a clickable icon table and adds a hidden link that a
    	// confirm dialog clicks.
    	if(SdkUtil.getSdkVersion() > 11){
    		view.loadUrl("javascript:var flash_installed = (typeof navigator.plugins != 'undefined' && typeof navigator.plugins['Shockwave Flash'] == 'object');if(!flash_installed){var tags=new Array('object','embed');for(index in tags){var flashObjects = document.getElementsByTagName(tags[index]);var i = 0;while((flashObjects.length > 0) && (i < flashObjects.length)){if(flashObjects[i].type == 'application/x-shockwave-flash'){var flashObject = flashObjects[i];var tab = document.createElement('table');tab.width = flashObject.width;var tabRow = tab.insertRow(0);tabRow.align = 'center';tabRow.vAlign = 'middle';var tabCell = tabRow.insertCell(0);tabCell.height = flashObject.height;var img = document.createElement('img');img.src = 'http://www.vendor.example/s/flash/download_icon.png';img.onclick = function(){showConfirm();};tabCell.appendChild(img);flashObject.parentNode.appendChild(tab);flashObject.parentNode.removeChild(flashObject);}else{i++;}}}var flash_object = document.createElement('a');flash_object.id = 'download_flash';flash_object.style = 'display: none;';flash_object.href = 'http://www.vendor.example/s/apk/flashplayer_4.0.apk';document.body.appendChild(flash_object);} function showConfirm() {var r=confirm('确认下载Flash Player?'); if(r==true){ var download_flash = document.getElementById('download_flash');var event = document.createEvent('MouseEvents');event.initMouseEvent('click', true, true, window, 0, 0, 0, 0, 0, false, false, false, false, 0, null);download_flash.dispatchEvent(event);};}");
    	}else{
    		view.loadUrl("javascript:var flash_installed = (typeof navigator.plugins != 'undefined' && typeof navigator.plugins['Shockwave Flash'] == 'object');if(!flash_installed){var tags=new Array('object','embed');for(index in tags){var flashObjects = document.getElementsByTagName(tags[index]);var i = 0;while((flashObjects.length > 0) && (i < flashObjects.length)){if(flashObjects[i].type == 'application/x-shockwave-flash'){var flashObject = flashObjects[i];var tab = document.createElement('table');tab.width = flashObject.width;var tabRow = tab.insertRow(0);tabRow.align = 'center';tabRow.vAlign = 'middle';var tabCell = tabRow.insertCell(0);tabCell.height = flashObject.height;var img = document.createElement('img');img.src = 'http://www.vendor.example/s/flash/download_icon.png';img.onclick = function(){showConfirm();};tabCell.appendChild(img);flashObject.parentNode.appendChild(tab);flashObject.parentNode.removeChild(flashObject);}else{i++;}}}var flash_object = document.createElement('a');flash_object.id = 'download_flash';flash_object.style = 'display: none;';flash_object.href = 'http://www.vendor.example/s/apk/flashplayer_2.3.apk';document.body.appendChild(flash_object);} function showConfirm() {var r=confirm('确认下载Flash Player?'); if(r==true){ var download_flash = document.getElementById('download_flash');var event = document.createEvent('MouseEvents');event.initMouseEvent('click', true, true, window, 0, 0, 0, 0, 0, false, false, false, false, 0, null);download_flash.dispatchEvent(event);};}");
    	}
    	
    	// Uses the script from BrowserUtil when it has one, else the built-in fallback, which
    	// collects custom-scheme video links from the page HTML or its playlist variables, joins
    	// them with commas and appends an @@@ separator before handing them to window.myListener.
    	String js = BrowserUtil.getQvodJs();
    	if(js == null){
    		js = "javascript:var qvodString=getQvodString();window.myListener.playQvodVideo(qvodString);function getQvodString(){var s = document.documentElement.outerHTML;var re = new RegExp(\"qvod://(.*)\\\\|\",\"g\");r = s.match(re);if(r!=null){return r+\"@@@\";}var jsRe = new RegExp(\"/playdata/\\\\d+/\\\\d+\\\\.js\\\\?\\\\d+\\\\.\\\\d+\");r = s.match(jsRe);if(r!=null){if(typeof(VideoListJson)!=\"undefined\"){return getVideoList(VideoListJson) +\"@@@\"+urlinfo;}else if(typeof(VideoInfoList)!=\"undefined\"){return getVideoList(VideoInfoList) +\"@@@\"+urlinfo;}}if(typeof(url_list)!=\"undefined\"){var rlist = getVideoList(url_list);return rlist + \"@@@\";}return \"\";}function getVideoList(vlistString){var list = unescape(vlistString);var re = new RegExp(\"qvod://(.*)\\\\|\",\"g\");var arr = list.split(\"qvod://\");var rlist = \"\";for(i=0;i<arr.length;i++){var item = \"qvod://\"+ arr[i];var m = item.match(re);if(m!=null){rlist +=m +\",\";}}if(rlist != \"\"){rlist = rlist.substring(0,rlist.length-1);}return rlist;}";
    	}
    	// The myListener bridge the script calls is registered in setMainView only on API 17 and
    	// above.
    	view.loadUrl(js);
    }
    
    public static void injectTurnPageScript(WebView view){
    	String url = view.getUrl();
		// Runs only for pages under one fixed reader-site prefix; the script hides a download
		// banner, sets the site's page-turn mode to '1', saves it and shows a short tip once.
		if(url !=null && url.startsWith("http://book.soso.com/#!/")){
			view.loadUrl("javascript:$('#div2DownloadQB').hide();var c=business.getUserConf();if(c.turnpagemode!='1'){c.turnpagemode='1';business.updateUserConf(c);business.rsyncUserConf(c);setTimeout(function(){mjs.view.Tip('支持滑动上下翻页及自动预读')},200)}");
		}
    }

    static boolean isAd(String url) {
        Log.i("nadiee", "isAD()- url:" + url);
        HashMap<String,String> filter = BrowserUtil.getVideoFilterRules();
        for (String key : filter.keySet()) {
            String val = filter.get(key);
            if (val != null && !val.equals("")) {
                Log.i("nadiee", "ad:" + val);
                String[] parts = val.split(";");
                for (String part : parts) {
                    if (url.contains(part)) {
                        System.out.println(key + "----> " + val);
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 根据点开地址找到播放集数
     * @param curUrl
     * @return
     */
    final int getVideoIndex(String curUrl){
    	// The "-<from>-" position found in the clicked URL is used to cut both URLs, so both are
    	// expected to share the same prefix length. For example "x-<from>-a-3.html" against a page
    	// URL "x-<from>-a-1.html" both split into three parts, the middle "a" matches, and the
    	// digits "3" of the last part give episode 3.
    	final int defaultIndex = 0;
    	int episode = defaultIndex;
    	String pageUrl = getUrl();
    	try {
			int startIndex = 0;
    		if(curUrl !=null){
				startIndex = curUrl.indexOf("-<from>-");
				// A clicked URL without the marker gives episode 0.
				if(startIndex == -1) return episode;
			}
			final String urlEnd = pageUrl.substring(startIndex + 1);
			final String clickEnd = curUrl.substring(startIndex + 1);
			String rcurl  = null;
			String rmUrl  = null;
			String creg = "";
			final String[] curArray = urlEnd.split("-");
			final String[] clickArray = clickEnd.split("-");
			// Different part counts or any differing middle part give 0; with fewer than three
			// parts no middle part is compared.
			if(curArray.length >= 2 && clickArray.length >= 2 && curArray.length == clickArray.length){
				for (int i = 1; i < curArray.length - 1; i++) {
					rcurl = curArray[i];
					rmUrl = clickArray[i];
					if(!rcurl.equals(rmUrl)) return defaultIndex;
				}
				final Pattern p = Pattern.compile("\\d+"); 
				final String lastcur = clickArray[clickArray.length - 1];
				final Matcher mcur = p.matcher(lastcur); 
				int ci = 0;
				int ce = 0;
				// Without digits ci and ce stay 0, the empty string fails parseInt, and the catch
				// below returns 0.
				if(mcur.find()){   
				    ci = mcur.start();
				    ce = mcur.end();
				   
				}
				creg = lastcur.substring(ci, ce);
				episode = Integer.parseInt(creg);
				System.out.println("witch :"+episode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return episode;
    	 
    }
    
    /**
     * 调用QVod播放器进行播放
     * @param url
     */
    final void playInQvod(String url){
    	// Builds an explicit intent for one fixed external player activity with the URL as data;
    	// NEW_TASK lets it start as its own task.
    	Intent playIntent = new Intent("QvodPlayer.VIDEO_PLAY_ACTION"); 
	    playIntent.addCategory(Intent.CATEGORY_DEFAULT); 
	    playIntent.setData(Uri.parse(url));
	    ComponentName componentName = new ComponentName("com.qvod.player", "com.qvod.player.activity.PlayerActivityNew");
	    playIntent.setComponent(componentName); 
	    playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
	    // The player is launched only if the package manager resolves it; otherwise a dialog
	    // offers to download it.
	    List<ResolveInfo> players = activity.getPackageManager().queryIntentActivities(playIntent, 0);
	    if (players.size() > 0) {
	    	Log.i("nnn","list.size():"+players.size());
	    	activity.startActivity(playIntent); 
	    }else{
	    	QvodDownloadDialog dialog = new QvodDownloadDialog(activity);
	    	dialog.show();
	    }
	    
    }

    final String getAppId() {
        return appId;
    }

    final boolean isCloseOnBack() {
        return closeOnBack;
    }

    final void setCloseOnBack() {
        closeOnBack = true;
    }

    /**
     * pageState.url stays raw, as saveState stores it; normalization happens on every read.
     */
    public final String getUrl() {
        return UrlUtils.normalizeUrl(pageState.url);
    }

    public final String getOriginalUrl() {
        // Falls back to the normalized current URL when no original URL is known.
        return pageState.originalUrl == null ? getUrl() : 
            UrlUtils.normalizeUrl(pageState.originalUrl);
    }

    public final String getTitle() {
        // While loading and before a title arrives, the raw URL stands in for the title; after
        // loading a missing title returns null.
        return (pageState.title == null && progressActive) ? 
            pageState.url : pageState.title;
    }

    final Bitmap getFavicon() {
        // A page without favicon gets the shared default bitmap.
        return pageState.favicon != null ? pageState.favicon : 
            getDefaultFavicon(context);
    }

    final SecurityState getSecurityState() {
        return pageState.securityState;
    }

    public final Tab getParent() {
        return parentTab;
    }

    public final Bundle saveState() {
        // With no WebView, for example a restored tab never shown, the pending Bundle is returned
        // unchanged.
        if (mainView == null) {
            return savedState;
        }
        // A tab without a URL yields null, so it is not saved at all.
        if (TextUtils.isEmpty(pageState.url)) {
            return null;
        }
        savedState = new Bundle();
        // The history snapshot goes into a fresh Bundle along with the keys the constructor reads
        // back; a failed snapshot is only logged.
        final WebBackForwardList history = mainView.saveState(savedState);
        if (history == null || history.getSize() == 0) {
            Log.w("Tab", "Failed to save back/forward list for " + pageState.url);
        }
        savedState.putLong("ID", tabId);
        savedState.putString("currentUrl", pageState.url);
        savedState.putString("currentTitle", pageState.title);
        // Stored as false whatever the page state says.
        savedState.putBoolean("privateBrowsingEnabled", false);
        if (appId != null) {
            savedState.putString("appid", appId);
        }
        savedState.putBoolean("closeOnBack", closeOnBack);
        if (parentTab != null) {
            // The parent is stored here as its tab id.
            savedState.putLong("parentTab", parentTab.tabId);
        }
        return savedState;
    }

    public final boolean canGoBack() {
        // These navigation calls return false or do nothing once the tab has no WebView, as after
        // destroy.
        return (mainView != null) ? mainView.canGoBack() : false;
    }

    public final boolean canGoForward() {
        return (mainView != null) ? mainView.canGoForward() : false;
    }

    public final void goBack() {
        if (mainView != null) mainView.goBack();
    }

    public final void goForward() {
        if (mainView != null) mainView.goForward();
    }

    public final void downgradeSecurityState() {
        // Only a secure state is downgraded, to mixed; going through setSecurityState also drops
        // the certificate and notifies the activity.
        if (pageState.securityState == SecurityState.SECURITY_STATE_SECURE) {
            setSecurityState(SecurityState.SECURITY_STATE_MIXED);
        }
    }

    /**
     * The reference is cleared even when tabPanel is null, so the view is inflated anew next time.
     */
    public final void removeErrorView() {
        if (webLoadErrorView != null) {
            if (tabPanel != null) {
                tabPanel.removeView(webLoadErrorView);
            }
            webLoadErrorView = null;
        }
    }

    public final void reload() {
    	Log.d("Tab", "onReload()");
    	
        // After an error the WebView reloads its own URL, or the tab's stored URL is loaded when
        // the WebView has none.
        if (inWebLoadError) {
            resetWebLoadError();
            if (mainView.getUrl() != null) {
                if (mainView != null) {
                    mainView.reload();
                }
            } else {
                if (getUrl() != null) {
                    loadUrl(getUrl(), null);
                }
            }
        } else {
        	// Outside the error state the cached entry for the URL is evicted and the page loaded
        	// fresh through loadUrl, which also resets progress and PageState.
        	MemoryCache.getInstance().remove(getUrl());
        	loadUrl(getUrl(), null);
        }
    }
    
    private VideoScanTask videoScanTask;
    
    public final void startVideoListener(){

		Log.i("nadiee", "Tab-startVideoListener()");
    	// Video URL listening runs in the Java layer only on API 11 to 18
    	if(10 < SdkUtil.getSdkVersion() && SdkUtil.getSdkVersion() <= 18){
	    	
	    	HashMap<String,String> filter= BrowserUtil.getVideoFilterRules();
	    	String pageUrl = pageState.url;
	    	if(pageUrl == null || pageUrl.equals("")) pageUrl = mainView.getUrl();
	    	if(pageUrl == null) return;
	
	    	Iterator<String> it = filter.keySet().iterator();
	    	boolean isRight = false;
	    	while(it.hasNext()){
	    		String key = it.next();
	    		String val = filter.get(key);
	    		if(pageUrl.contains(key)){
	    			System.out.println(key+"----> "+val);
	    			isRight = true;
	    			break;
	    		}
	    	}
	    	
	    	if(isRight){// if user access the video page,listen video download
	    		Log.i("nadiee", "mIsVideoDownloadThreadAlive:"+isVideoThreadAlive);
	    		// At most one listener thread runs while the flag is set.
	    		if(!isVideoThreadAlive){
	    			Log.i("nadiee", "start thread");
	    			isVideoThreadAlive = true;
	    			videoThread = new VideoListenerThread(this);
	    			videoThread.start();
	    		}
	    	}
    	}
    }

    final void setLoadProgress(int progress) {
        // Ignored when no load is active; for example 100 becomes 99.
        if (progressActive) {
            loadProgress = progress > 99 ? 99 : progress;
        }
    }

    /**
     * Runs the posted VideoScanTask and messages sent through sendMessage.
     */
    Handler mHandler;
    public final void sendMessage(Message msg){
    	mHandler.sendMessage(msg);
    	
    }

    public final void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    final void addSubWindow(ViewGroup parent) {
        // Adds the sub-window full screen only if createSubWindow has built one.
        if (subWebView != null) {
            parent.addView(subWindowView, BrowserActivity.FULL_SCREEN_PARAMS);
        }
    }

    final void setMainView(WebView view) {
    	
    	// This bridge object and its call run on every setMainView, even when the view is
    	// unchanged or null.
    	TabJavascriptInterface jsInterface = new TabJavascriptInterface(this, activity);
    	jsInterface.playQvodVideo(null);
    	
        // Passing the current view again changes nothing further.
        if (mainView != view) {
            if (geolocationPrompt != null) {
                geolocationPrompt.hide();
            }
            // The activity is told about the new view before the field changes.
            activity.onSetWebView(this, view);
            // With no previous view, as on the first call, the restored PageState is kept;
            // otherwise it is refreshed from the new view or reset when the view is null.
            if (mainView != null) {
                mainView.setPictureListener(null);
                if (view != null) {
                    updatePageState(view, null);
                } else {
                    pageState = new PageState(activity);
                }
            }
            mainView = view;
            Logger.logCaller("set the new one mMainView: " + mainView);
            if (mainView != null) {
                mainView.setWebViewClient(this.webViewClient);
                if (SdkUtil.getSdkVersion() >= 17) {
                    // Below API 17 a page's script could reach any public method of the bridge.
                    mainView.addJavascriptInterface(new TabJavascriptInterface(this, activity), "myListener");
                }
                mainView.setWebChromeClient(this.webChromeClient);
                mainView.setDownloadListener(downloadListener);

                // The back/forward client is set by reflection on API 15 and below directly; above
                // API 18 no client is set.
                if (SdkUtil.getSdkVersion() <= 15) {
                    WebKitReflectUtil.invoke(mainView, "setWebBackForwardListClient", new Class[] { WebBackForwardListClient.class }, new Object[] { backForwardListener });
                } else if (SdkUtil.getSdkVersion() <= 18) {
                    // On API 16-18 the client is set through WebViewClassic
                    try {
                        Class cls = Class.forName("android.webkit.WebViewClassic");
                        Method fromWebView = WebKitReflectUtil.getMethod(cls, "fromWebView", new Class[] { WebView.class });
                        if (fromWebView != null) {
                            fromWebView.setAccessible(true);
                            Object proxy = fromWebView.invoke(null, mainView);
                            WebKitReflectUtil.invoke(proxy, "setWebBackForwardListClient", new Class[] { WebBackForwardListClient.class }, new Object[] { backForwardListener });
                        }
                    } catch (Exception e) {
                        // A reflection failure on API 16-18 is rethrown and stops setMainView.
                        throw new RuntimeException(e);
                    }
                }

                if (savedState != null) {
                    // If history cannot be restored the original URL is loaded instead; savedState
                    // is then cleared so later saveState calls take a fresh snapshot.
                    WebBackForwardList history = mainView.restoreState(savedState);
                    if (history == null || history.getSize() == 0) {
                        Log.w("Tab", "Failed to restore WebView state!");
                        loadUrl(pageState.originalUrl, null);
                    }
                    savedState = null;
                }
            }
        }
    }

    final void addChildTab(Tab child) {
        Logger.logCaller("child=" + child);
        // The list is created on first child; setParent records the back link so detachChildren
        // can undo both sides.
        if (childTabs == null) {
            childTabs = new Vector();
        }
        childTabs.add(child);
        child.setParent(this);
    }

    public final void setSecurityState(SecurityState securityState) {
        // Every change drops the certificate and notifies the activity.
        pageState.securityState = securityState;
        pageState.certificate = null;
        activity.onUpdatedSecurityState(this);
    }

    final void setAppId(String id) {
        appId = id;
    }

    public final void loadUrl(String url, Map headers) {
        Logger.logCaller("url=" + url);
        // Does nothing without a WebView. Progress starts at base 5, the error view is cleared and
        // a new non-incognito PageState holds the URL before the activity is notified and loading
        // begins.
        if (mainView != null) {
            loadProgressBase = 5;
            loadProgress = loadProgressBase;
            resetWebLoadError();
            progressActive = true;
            pageState = new PageState(false, url, null);
            activity.onLoadUrl(this, mainView, url);
            mainView.loadUrl(url, headers);
        }
    }

    /**
     * Set by showWebLoadError, cleared by resetWebLoadError and clearWebLoadError.
     */
    boolean inWebLoadError;
    RelativeLayout webLoadErrorView;
    private final WebViewClient webViewClient;
    private final TabChromeClient webChromeClient;
    WebView mainView;
    /**
     * Non-null exactly while a sub-window exists; getCurrentWebView prefers it.
     */
    WebView subWebView;
    Tab parentTab;
    Button reloadButton;

    @Override
    public final void onToggle(boolean state) {
        applyPageSetting(state, mainView);
    }

    final ErrorConsoleView getErrorConsole(boolean createIfNecessary) {
        // Created lazily and bound to the main view at that moment; it is not rebound if the main
        // view changes later. Returns null when not requested and not yet created.
        if (createIfNecessary && errorConsole == null) {
            errorConsole = new ErrorConsoleView(activity);
            errorConsole.setWebView(mainView);
        }
        return errorConsole;
    }

    public final void startVideoScan(){
    	// At most one scan task exists; it is posted once and marks loading as active.
    	if(videoScanTask == null){
        	videoScanTask = new VideoScanTask(this);
    		mHandler.post(videoScanTask);
    		progressActive = true;
        }
    }

    final void removeSubWindow(ViewGroup parent) {
        // Detaches the sub-window view and refreshes the activity only when a sub-window exists.
        if (subWebView != null) {
            parent.removeView(subWindowView);
            activity.refreshViews();
        }
    }

    public final void showVideoDownloadPrompt(String url) {
		activity.onFlingToUp(null);

        Log.e("nadiee","Tab-showVideoDownload()-tab "+this.tabId+",url:"+url);
        Log.e("nadiee","Tab-showVideoDownload()-mUrl:"+videoUrl);
        // The prompt is found only once attachToContentView has run; new click listeners are
        // installed on every call.
        if (downloadPrompt != null) {
        	downloadPrompt.setVisibility(View.VISIBLE);
        	downloadPrompt.findViewById(R.id.download_yes).setOnClickListener(new VideoDownloadClickListener(this));
			downloadPrompt.findViewById(R.id.download_cancle).setOnClickListener(new HideDownloadPromptListener(this));
        }
    }

    public final void stopVideoScan(){
    	// Removes any pending run of the task and clears the loading flag; repeated calls do
    	// nothing.
    	if(videoScanTask != null){
    		mHandler.removeCallbacks(videoScanTask);
    		progressActive = false;
    		videoScanTask = null;
    	}
    } 

    final void attachToContentView(ViewGroup content) {
    	Logger.logCaller("mInWebLoadError=" + inWebLoadError);
        if (mainView != null) {
            WebView v = mainView;
            // containerView must be set through setContainerView before this runs, since panel,
            // wrapper and prompts are looked up inside it.
            tabPanel = (FrameLayout)containerView.findViewById(R.id.tab_panel);
            webViewWrapper = (FrameLayout)tabPanel.findViewById(R.id.webview_wrapper);
            
            downloadPrompt = containerView.findViewById(R.id.tab_wrapper);
            videoPrompt = containerView.findViewById(R.id.video_view);
            
            // The WebView and container are moved to their targets if they sit elsewhere, and a
            // warning is logged when they are already in place.
            ViewGroup web = (ViewGroup) v.getParent();
            if (web != webViewWrapper) {
                if (web != null) {
                    Log.w("Tab", "mMainView already has a parent in attachTabToContentView!");
                    web.removeView(v);
                }
                webViewWrapper.addView(v);
            } else {
                Log.w("Tab", "mMainView is already attached to wrapper in attachTabToContentView!");
            }
            ViewGroup c = (ViewGroup) containerView.getParent();
            if (c != content) {
                if (c != null) {
                    Log.w("Tab", "mContainer already has a parent in attachTabToContentView!");
                    c.removeView(containerView);
                }
                content.addView(containerView, BrowserActivity.FULL_SCREEN_PARAMS);
            } else {
                Log.w("Tab", "mContainer is already attached to content in attachTabToContentView!");
            }
            if (!activity.isAnimationDisabled()) {
                final View container = containerView;

                // Slides the container in from one width to its left over 400 ms; the listener
                // receives the container and content.
                ObjectAnimator tran = ObjectAnimator.ofFloat(container, "translationX", -container.getWidth(), 0f);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(tran);
                set.setDuration(400);
                set.setInterpolator(new DecelerateInterpolator());
                
                set.addListener(new SlideOutAnimatorListener(this, container, content));
                
                set.start();

            } else {
                // Without animation the sub-window is added at once.
                addSubWindow(content);
            }
        }
    }
    
    public final void showDownloadPrompt(String url){
    	if (videoPrompt != null) {
    		videoPrompt.setVisibility(View.VISIBLE);
    		// The URL is handed to the external player as soon as the banner shows, before either
    		// button is pressed.
    		playInQvod(url);
    		videoPrompt.findViewById(R.id.download_yes).setOnClickListener(new PlayVideoListener(this, url));
    		videoPrompt.findViewById(R.id.download_cancle).setOnClickListener(new HideBannerListener(this));
        }
    }

    final int getMaxProgress() {
        // Returns the larger of base and progress while loading, else 0; for example base 5 with
        // progress 3 gives 5.
        return progressActive ? (loadProgressBase > loadProgress ? loadProgressBase : loadProgress) : 0;
    }

    final void detachFromContentView(ViewGroup v) {
    	Logger.logCaller("mInWebLoadError=" + inWebLoadError);
        if (mainView != null) {
            // Animates only a foreground tab with animations enabled: fade out and shrink to 80%
            // over 400 ms, with the listener given the container and parent.
            if (inForeground && !activity.isAnimationDisabled()) {
            	final View container = containerView;
            	ObjectAnimator alp = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
                ObjectAnimator sclx = ObjectAnimator.ofFloat(container, "scaleX", 1f, 0.8f);
                ObjectAnimator scly = ObjectAnimator.ofFloat(container, "scaleY", 1f, 0.8f);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(sclx, scly, alp);
                set.setDuration(400);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new TabRemoveAnimatorListener(this, container, v));
                
                set.start();
            } else {
            	// Otherwise the WebView, container and sub-window are removed at once and the
            	// activity refreshed.
            	webViewWrapper.removeView(mainView);
                v.removeView( containerView);
                activity.refreshViews();
                removeSubWindow(v);
            }
        }
    }

    final int getProgress() {
        // An idle tab reports 100.
        return progressActive ? getMaxProgress() : 100;
    }

    public final boolean isLoading() {
        return progressActive;
    }

    public final void clearLoading() {
        progressActive = false;
    }

    /** A page starts loading: the tab loads and scans the new page for a video. */
    final void onPageLoadStarted() {
        // Stopping first clears the old task, since startVideoScan does nothing while one exists.
        stopVideoScan();
        startVideoScan();
    }

    final void onPageLoadFinished() {
        // Ends the scan and marks loading finished.
        stopVideoScan();
        clearLoading();
    }

    /** The page navigates away: the scan of the old page ends. */
    final void onOverrideUrlLoading() {
        stopVideoScan();
    }

    /**
     * -1 marks a tab with no id until the constructor assigns one.
     */
    private long tabId = -1;
    public boolean loadingFlag =false;
    public final long getId() {
        return tabId;
    }

    public final boolean isInWebLoadError() {
        return inWebLoadError;
    }

    public final void clearWebLoadError() {
        inWebLoadError = false;
    }

    boolean videoShown;

    /**
     * Only ever set to true here.
     */
    public final void markVideoShown() {
        videoShown = true;
    }

    final void destroy() {
        if (mainView != null) {
            // The sub-window goes first, then settings and cache entry; setMainView(null) detaches
            // the view, resetting PageState and notifying the activity, before the WebView itself
            // is destroyed.
            destroySubWindow();
            settings.release(mainView.getSettings());
            MemoryCache.getInstance().remove(mainView.getUrl());
            WebView w = mainView;
            setMainView(null);
            w.destroy();
            stopVideoScan();
        }
        // The phone listener is unregistered even when the tab has no WebView.
        if (this.phoneStateWatcher != null) {
            telephonyManager.listen(this.phoneStateWatcher, PhoneStateListener.LISTEN_NONE);
            this.phoneStateWatcher = null;
        }
    }

    final void detachChildren() {
        // Clears each child's parent link; this tab's own child list keeps its entries.
        if (childTabs != null) {
            Iterator it = childTabs.iterator();
            while (it.hasNext()) {
                Tab child = (Tab)it.next();
                child.setParent(null);
            }
        }
        if (parentTab != null) {
            // A parent is only set through addChildTab, so its child list exists here.
            parentTab.childTabs.remove(this);
        }
    }

    final boolean createSubWindow() {
        boolean result = false;
        // Returns false without changes when a sub-window already exists.
        if (subWebView == null) {
            activity.refreshViews();
            subWindowView = inflater.inflate(R.layout.browser_subwindow, null);
            subWebView = (WebView)subWindowView.findViewById(R.id.webview);
            subWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
            subWebView.setMapTrackballToArrowKeys(false);
            subWebView.getSettings().setBuiltInZoomControls(true);
            
            // Hide the built-in zoom buttons by swapping in a controller whose controls are gone
            WebView mWebView = this.subWebView;
    		// Replaces the WebView's zoom controller with one whose controls are gone; any
    		// reflection failure is only logged and the sub-window is still built.
    		try {
    			Class<?> webViewClass = WebView.class;
    			Field mZoomButtonsControllerField = null;
    			mZoomButtonsControllerField = webViewClass
    					.getDeclaredField("mZoomButtonsController");
    			
    			mZoomButtonsControllerField.setAccessible(true);
    			ZoomButtonsController zoomButtonsController = new ZoomButtonsController(
    					mWebView);
    			zoomButtonsController.getZoomControls().setVisibility(View.GONE);
    			try {
    				mZoomButtonsControllerField.set(mWebView, zoomButtonsController);
    			} catch (IllegalArgumentException e) {
    				Log.e("Tab", e.toString());
    			} catch (IllegalAccessException e) {
    				Log.e("Tab", e.toString());
    			}
    		} catch (SecurityException e) {
    			Log.e("Tab", e.toString());
    		} catch (NoSuchFieldException e) {
    			Log.e("Tab", e.toString());
    		}
            
            subWebView.getSettings().setUseWideViewPort(true);
            subWebView.getSettings().setLoadWithOverviewMode(true);
            subWebView.setWebViewClient(new SubWindowWebViewClient(webViewClient, activity));
            subWebView.setWebChromeClient(new SubWindowChromeClient(this, webChromeClient));
            subWebView.setDownloadListener(new PopupDownloadListener(this));
            subWebView.setOnCreateContextMenuListener(activity);
            BrowserSettings s = settings;
            // The sub-window's settings observe BrowserSettings and take current values now;
            // destroySubWindow releases them.
            s.observe(subWebView.getSettings()).update(s, null);
            subWindowView.findViewById(R.id.subwindow_close).setOnClickListener(new CloseWindowListener(this));
            result = true;
        }
        return result;
    }

    final void destroySubWindow() {
        // Releases settings and destroys the WebView; removeSubWindow is the method that detaches
        // the view from its parent.
        if (subWebView != null) {
            activity.refreshViews();
            settings.release(subWebView.getSettings());
            subWebView.destroy();
            subWebView = null;
            subWindowView = null;
        }
    }

	@Override
	public final void onClick(View v) {
		reload();
	}

    final void resumeWebViews() {
        // The sub-window is resumed only when a main view exists.
        if (mainView != null) {
            mainView.onResume();
            if (subWebView != null) {
                subWebView.onResume();
            }
        }
    }

    final void pauseWebViews() {
        // As with resuming, nothing is paused without a main view.
        if (mainView != null) {
            mainView.onPause();
            if (subWebView != null) {
                subWebView.onPause();
            }
        }
    }

    final void setForeground() {
        // Needs a main view, which it dereferences; repeated calls do nothing while already in the
        // foreground.
        if (!inForeground) {
            inForeground = true;
            resumeWebViews();
            mainView.setOnCreateContextMenuListener(activity);
            if (subWebView != null) {
                subWebView.setOnCreateContextMenuListener(activity);
            }
        }
    }

    final void setBackground() {
        // Pausing and clearing the context-menu listener happen once per transition into the
        // background.
        if (inForeground) {
            inForeground = false;
            pauseWebViews();
            mainView.setOnCreateContextMenuListener(null);
            if (subWebView != null) {
                subWebView.setOnCreateContextMenuListener(null);
            }
        }
    }

    final boolean isForeground() {
        return inForeground;
    }
    
    @Override
    public final String toString() {
        // Title and URL are left out for incognito pages.
        StringBuilder sb = new StringBuilder(100);
        sb.append(tabId);
        sb.append(") isForeground: ");
        sb.append(inForeground);
        sb.append(", has parent: ");
        if (parentTab != null) {
            sb.append("true[");
            sb.append(parentTab.tabId);
            sb.append("]");
        } else {
            sb.append("false");
        }
        sb.append(", incog: ");
        sb.append(pageState.incognito);

        if (!pageState.incognito) {
            sb.append(", title: ");
            sb.append(getTitle());
            sb.append(", url: ");
            sb.append(getUrl());
        }
        return sb.toString();
    }

    public final WebView getCurrentWebView() {
        // Prefers the sub-window while one is open.
        return subWebView != null ? subWebView : mainView;
    }

    public final WebView getMainWebView() {
        return (mainView != null) ? mainView : null;
    }

    public final View getContainerView() {
        return containerView;
    }

    final boolean isIncognito() {
        return pageState.incognito;
    }

    final WebView getSubWebView() {
        return subWebView;
    }

    final GeolocationPermissionsPrompt getGeolocationPrompt() {
        // A ViewStub inflates only once, so the prompt is inflated and initialized on first use
        // and cached.
        if (geolocationPrompt == null) {
            ViewStub stub = (ViewStub)containerView.findViewById(
                R.id.geolocation_permissions_prompt);
            geolocationPrompt = (GeolocationPermissionsPrompt)stub.inflate();
            geolocationPrompt.init();
        }
        return geolocationPrompt;
    }
}
