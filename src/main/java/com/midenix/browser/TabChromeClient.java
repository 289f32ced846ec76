/*
 * Receives WebView chrome events for one tab and routes them to the tab and its browser activity.
 * Most callbacks that show UI (video views, custom views, geolocation prompts, console display)
 * act only while the tab is in the foreground; logging and storage updates run either way. Window
 * creation starts in onCreateWindow. Without a user gesture it passes through a consent dialog
 * with PopupAllowListener and PopupBlockListener, then reaches openNewWindow, which fills the
 * WebViewTransport and sends the result message. Progress, titles and icons update the tab's state
 * and the bookmark and thumbnail stores. It also serves as the MediaPlayer completion, error and
 * prepared listener.
 */
package com.midenix.browser;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.midenix.browser.provider.BookmarkStore;

final class TabChromeClient
  extends WebChromeClient
  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
  final Tab tab;
  
  TabChromeClient(Tab tab)
  {
    this.tab = tab;
  }
  
  /**
   * resultMsg.obj must be a WebView.WebViewTransport. With dialog true, the tab's sub-window is
   * created, attached by the activity and used as the target. Otherwise the activity opens a new
   * tab, passing this tab, and that tab's main WebView becomes the target.
   */
  final void openNewWindow(boolean dialog, Message resultMsg)
  {
    Log.d("Tab", new StringBuilder("createWindow(): dialog=").append(dialog).append(", msg=").append(resultMsg).toString());
    WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
    if (dialog)
    {
      tab.createSubWindow();
      tab.activity.attachSubWindow(tab);
      transport.setWebView(tab.subWebView);
    }
    else
    {
      transport.setWebView(tab.activity.openTab(null, tab, true, true, false).getMainWebView());
    }
    // Sending must come after setWebView, since the receiver reads the WebView from the transport.
    resultMsg.sendToTarget();
  }
  
  @Override
  public final Bitmap getDefaultVideoPoster()
  {
    Log.d("Tab", "getDefaultVideoPoster()");
    // A background tab returns null, the same as the base WebChromeClient.
    Bitmap bitmap = null;
    if (tab.inForeground) {
      bitmap = tab.activity.getDefaultVideoPoster();
    }
    return bitmap;
  }
  
  @Override
  public final View getVideoLoadingProgressView()
  {
    Log.d("Tab", "getVideoLoadingProgressView()");
    View progressView = null;
    if (tab.inForeground) {
      progressView = tab.activity.getVideoLoadingProgressView();
    }
    return progressView;
  }
  
  @Override
  public final void getVisitedHistory(ValueCallback callback)
  {
    Log.d("Tab", "getVisitedHistory(): callback=" + callback);
    // The lookup is handed to HistoryFetchTask together with the callback that receives the
    // result.
    new HistoryFetchTask(this, callback).execute(new Void[0]);
  }
  
  @Override
  public final void onCloseWindow(WebView window)
  {
    Log.d("Tab", "onCloseWindow()");
    // Only tabs with a parent close themselves. A foreground tab first switches the activity to
    // the parent's index, so the parent is shown once this tab is gone.
    if (tab.parentTab != null)
    {
      if (tab.inForeground) {
        tab.activity.switchToTab(tab.activity.getTabControl().getTabIndex(tab.parentTab));
      }
      tab.activity.closeTab(tab);
    }
  }
  
  @Override
  public final void onCompletion(MediaPlayer mp)
  {
    Log.d("Tab", "onCompletion()");
    // Finished playback closes the custom view through the same path WebView uses.
    onHideCustomView();
  }
  
  @Override
  public final boolean onConsoleMessage(ConsoleMessage cm)
  {
    if (tab.inForeground)
    {
      ErrorConsoleView errorConsole = this.tab.getErrorConsole(true);
      errorConsole.addErrorMessage(cm);
      if ((tab.activity.shouldShowErrorConsole()) && (errorConsole.getShowState() != 1)) {
        errorConsole.setShowState(0);
      }
    }
    String logTag = "Console: " + cm.message() + " " + cm.sourceId() + ":" + cm.lineNumber();
    Log.d("Tab", new StringBuilder("onConsoleMessage(): ").append(logTag).toString());
    switch (cm.messageLevel())
    {
    case TIP: 
      Log.v("browser", logTag);
      break;
    case LOG: 
      Log.i("browser", logTag);
      break;
    case WARNING: 
      Log.w("browser", logTag);
      break;
    case ERROR: 
      Log.e("browser", logTag);
      break;
    case DEBUG: 
      Log.d("browser", logTag);
      break;
    default: 
      break;
    }
    // Returning true marks the message as handled, so WebView does not log it again.
    return true;
  }
  
  /**
   * The return value tells WebView whether resultMsg will be used. It is false for a background
   * tab or when a limit notice is shown. It is true when a window opens at once, or when the
   * decision is deferred to the consent dialog, whose listeners send the message.
   */
  @Override
  public final boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg)
  {
    Log.d("Tab","onCreateWindow: view = " + view + ", dialog = " + dialog + ", userGesture = " + userGesture + ", resultMsg=" + resultMsg);
    boolean createWindow = false;
    if (tab.inForeground) {
      // A tab may hold only one sub-window, so a second dialog-style request is refused with a
      // notice.
      if ((dialog) && (tab.subWebView != null)) {
        new AlertDialog.Builder(tab.activity).setTitle(R.string.too_many_subwindows_dialog_title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.too_many_subwindows_dialog_message).setPositiveButton(R.string.ok, null).show();
      }
      else if (!tab.activity.getTabControl().canCreateNewTab()) {
        new AlertDialog.Builder(tab.activity).setTitle(R.string.too_many_windows_dialog_title).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.too_many_windows_dialog_message).setPositiveButton(R.string.ok, null).show();
      }
      else if (userGesture)
      {
        createWindow = true;
        openNewWindow(dialog, resultMsg);
      }
      else
      {
        // popups without a user gesture need the user's consent
        PopupAllowListener allowListener = new PopupAllowListener(this, dialog, resultMsg);
        PopupBlockListener blockListener = new PopupBlockListener(this, resultMsg);
        // The dialog is not cancelable, so the user must pick Allow or Block, and one of the two
        // listeners handles resultMsg.
        new AlertDialog.Builder(tab.activity).setTitle(R.string.attention).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.popup_window_attempt).setPositiveButton(R.string.allow, allowListener).setNegativeButton(R.string.block, blockListener).setCancelable(false).create().show();
        createWindow = true;
      }
    }
    return createWindow;
  }
  
  @Override
  public final boolean onError(MediaPlayer mp, int what, int extra)
  {
    Log.d("Tab", "onError(): what=" + what + ", extra=" + extra);
    // By MediaPlayer's contract, returning false makes the player go on to its completion
    // listener.
    return false;
  }
  
  @Override
  public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
  {
    Log.d("Tab","onExceededDatabaseQuota(): url=" + url + ", databaseIdentifier=" + databaseIdentifier + ", currentQuota=" + currentQuota + ", estimatedSize=" + estimatedSize + ", totalUsedQuota=" + totalUsedQuota + ", quotaUpdater=" + quotaUpdater);
    // The decision is delegated to the quota manager from the tab's settings, which receives the
    // updater unchanged.
    tab.settings.getQuotaManager().onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
  }
  
  @Override
  public final void onGeolocationPermissionsHidePrompt()
  {
    Log.d("Tab", "onGeolocationPermissionsHidePrompt()");
    // The field is read directly, so nothing happens when no prompt exists yet; the show path uses
    // getGeolocationPrompt instead.
    if ((tab.inForeground) && (tab.geolocationPrompt != null)) {
      tab.geolocationPrompt.hide();
    }
  }
  
  @Override
  public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
  {
    Log.d("Tab", "onGeolocationPermissionsShowPrompt(): origin=" + origin);
    if (tab.inForeground) {
      tab.getGeolocationPrompt().show(origin, callback);
    }
  }
  
  @Override
  public final void onHideCustomView()
  {
    Log.d("Tab", "onHideCustomView");
    if (tab.inForeground)
    {
      tab.activity.hideCustomView();
    }
  }
  
  @Override
  public final void onPrepared(MediaPlayer mp)
  {
    Log.d("Tab", "onPrepared()");
  }
  
  @Override
  public final void onProgressChanged(WebView view, int newProgress)
  {
	  // WebView's raw value becomes the progress base. Reaching 100 ends the tab's video scan
	  // before the activity redraws progress.
	  tab.loadProgressBase = newProgress;
	  if (newProgress == 100) {
		  tab.stopVideoScan();
	  }
  	  tab.activity.onProgressChanged(tab);
  }
  
  @Override
  public final void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
  {
    Log.d("Tab", new StringBuilder("onReachedMaxAppCacheSize(): spaceNeeded=").append(spaceNeeded).append(", totalUsedQuota=").append(totalUsedQuota).append(", quotaUpdater=").append(quotaUpdater).toString());
    tab.settings.getQuotaManager().onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota, quotaUpdater);
  }
  
  @Override
  public final void onReceivedIcon(WebView view, Bitmap icon)
  {
    Log.d("Tab", "onReceivedIcon()");
    if (icon != null) {
      // The icon is stored under both the page's original URL and its current URL. The activity
      // refreshes the favicon display even when icon is null.
      ThumbnailStore.updateFavicon(tab.activity.getContentResolver(), view.getOriginalUrl(), view.getUrl(), icon);
    }
    tab.activity.updateFavicon();
  }
  
  @Override
  public final void onReceivedTitle(WebView view, String title)
  {
    Log.d("Tab", "onReceivedTitle(): title=" + title);
    String url = view.getUrl();
    tab.updatePageState(view, url);
    tab.activity.onReceivedTitle(tab);
    // isReady is set here and cleared in TabWebViewClient.onPageFinished, so it is true from the
    // first title until the load finishes.
    tab.isReady = true;
    tab.applyPageSetting(BrowserSettings.getPageSetting(tab.activity), view);
    // No-trace mode skips saving the title.
    if (!BrowserActivity.noTraceMode) {
      BookmarkStore.updateTitle(tab.activity.getContentResolver(), url, title);
    }
  }
  
  @Override
  public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
  {
    Log.d("Tab", "onReceivedTouchIconUrl(): url=" + url + ", precomposed=" + precomposed);
    ContentResolver resolver = tab.activity.getContentResolver();
    // A precomposed icon URL replaces any loader already running. A plain one is ignored while a
    // loader exists, so the precomposed icon wins.
    if ((precomposed) && (tab.faviconLoader != null))
    {
      tab.faviconLoader.cancel(false);
      tab.faviconLoader = null;
    }
    if (tab.faviconLoader == null)
    {
      tab.faviconLoader = new FaviconLoader(tab, resolver, view);
      tab.faviconLoader.execute(new String[] { url });
    }
  }
  
  @Override
  public final void onRequestFocus(WebView view)
  {
    Log.d("Tab", "onRequestFocus()");
    // A background tab is brought to the front by switching to its index in the tab control.
    if (!tab.inForeground) {
      tab.activity.switchToTab(tab.activity.getTabControl().getTabIndex(tab));
    }
  }
  
  @Override
  public final void onShowCustomView(View view, CustomViewCallback callback)
  {
    Log.d("Tab", new StringBuilder("onShowCustomView(): view=").append(view).toString());
    if (tab.inForeground) {
      tab.activity.showCustomView(view, callback);
    }
  }
}
