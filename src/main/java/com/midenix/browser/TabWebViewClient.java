/*
 * Receives page-load events for one tab's WebView and keeps the tab's page state, progress,
 * security state, error view and the history store in step with them. Navigation, key, SSL and
 * authentication decisions are largely handed to the browser activity, and those that show UI act
 * only while the tab is in the foreground. Requests to hosts named by ad filter rules are answered
 * with an empty body.
 */
package com.midenix.browser;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midenix.browser.provider.BookmarkStore;
import com.midenix.browser.util.BrowserUtil;

import java.io.ByteArrayInputStream;

final class TabWebViewClient
  extends WebViewClient
{
  /**
   * Set together in onFormResubmission and cleared together by the three Resubmit listeners. A
   * non-null dontResendMessage means a resubmission dialog is open.
   */
  Message dontResendMessage;
  Message resendMessage;
  final Tab tab;
  
  TabWebViewClient(Tab tab)
  {
    this.tab = tab;
  }
  
  @Override
  public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
  {
    Log.d("Tab", new StringBuilder("doUpdateVisitedHistory(): url=").append(url).append(", isReload=").append(isReload).toString());
    // Matches "about:" case-insensitively on the first six characters, so "ABOUT:blank" is skipped
    // as well. In no-trace mode nothing is stored.
    if ((!TextUtils.isEmpty(url)) && (!url.regionMatches(true, 0, "about:", 0, 6)) && (!BrowserActivity.noTraceMode))
    {
      // This records the tab's original URL rather than url, while the icon database keeps the
      // icon for url itself.
      BookmarkStore.updateVisitedHistory(this.tab.activity.getContentResolver(), this.tab.getOriginalUrl(), true);
      WebIconDatabase.getInstance().retainIconForPageUrl(url);
    }
  }
  
  @Override
  public final void onFormResubmission(WebView view, Message dontResend, Message resend)
  {
    Log.d("Tab", new StringBuilder("onFormResubmission(): dontResend=").append(dontResend).append(", resend=").append(resend).toString());
    // A background tab cannot show the dialog, so it declines resending at once.
    if (!this.tab.inForeground) {
      dontResend.sendToTarget();
    } else if (this.dontResendMessage != null) {
      Log.w("Tab", "onFormResubmission should not be called again while dialog is still up");
      dontResend.sendToTarget();
    } else {
      this.dontResendMessage = dontResend;
      this.resendMessage = resend;
      new AlertDialog.Builder(this.tab.activity).setTitle(R.string.browserFrameFormResubmitLabel).setMessage(R.string.browserFrameFormResubmitMessage).setPositiveButton(R.string.ok, new ResubmitPositiveListener(this)).setNegativeButton(R.string.cancel, new ResubmitNegativeListener(this)).setOnCancelListener(new ResubmitCancelListener(this)).show();
    }
  }
  
  @Override
  public final void onLoadResource(WebView view, String url)
  {
    // a plain resource on a secure page makes the page mixed content
    if ((url != null) && (url.length() > 0) && (tab.pageState.securityState == SecurityState.SECURITY_STATE_SECURE) && (!URLUtil.isHttpsUrl(url)) && (!URLUtil.isDataUrl(url)) && (!URLUtil.isAboutUrl(url))) {
      tab.pageState.securityState = SecurityState.SECURITY_STATE_MIXED;
    }
  }
  
  @Override
  public final void onPageFinished(WebView view, String url)
  {
    Log.d("Tab", new StringBuilder("onPageFinished(): url=").append(url).toString());
    tab.onPageLoadFinished();
    if (!tab.isIncognito()) {
      // Load time is uptime since onPageStarted set lastTime; incognito loads are not logged.
      Logger.logEventLong(url, SystemClock.uptimeMillis() - tab.lastTime);
    }
    tab.updatePageState(view, url);
    view.getSettings().setBlockNetworkImage(false);
    tab.isReady = false;
    Tab.injectFlashInstaller(view);
    Tab.injectTurnPageScript(view);
    // After a load error the error view stays, so the page shown by showWebLoadError is kept.
    if (!tab.inWebLoadError) {
      tab.removeErrorView();
    }
    tab.activity.onPageFinished(tab, url);
  }
  
  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    Log.d("Tab", new StringBuilder("onPageStarted(): url=").append(url).toString());
    // The video prompt is hidden only on navigation to a URL different from the current page
    // state; a reload of the same URL keeps it.
    if ((url != null) && (tab.pageState != null) && (tab.pageState.url != null) && (!tab.pageState.url.equals(url)) && (tab.videoPrompt != null)) {
      tab.videoPrompt.setVisibility(View.GONE);
    }
    tab.onPageLoadStarted();
    // Progress restarts at 5; onProgressChanged later overwrites loadProgressBase with WebView's
    // value.
    tab.loadProgressBase = 5;
    tab.loadProgress = tab.loadProgressBase;
    tab.pageState = new PageState(false, url, favicon);
    tab.lastTime = SystemClock.uptimeMillis();
    // The previous page's loader is cut off from the tab and dropped, so onReceivedTouchIconUrl
    // starts a fresh one.
    if (tab.faviconLoader != null)
    {
      tab.faviconLoader.tab = null;
      tab.faviconLoader = null;
    }
    if (tab.errorConsole != null)
    {
      tab.errorConsole.clearErrorMessages();
      if (tab.activity.shouldShowErrorConsole()) {
        tab.errorConsole.setShowState(2);
      }
    }
    if (favicon != null) {
      ThumbnailStore.updateFavicon(tab.activity.getContentResolver(), null, url, favicon);
    }
    if (tab.downloadPrompt != null) {
      tab.downloadPrompt.setVisibility(View.GONE);
    }
    tab.activity.onPageStarted(tab, view, url);
  }
  
  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    Log.d("Tab", new StringBuilder("onReceivedError(): errorCode=").append(errorCode).append(", description=").append(description).append(", failingUrl=").append(failingUrl).toString());
    try
    {
      // A failure in stopLoading is ignored, so the cleanup and error handling below still run.
      view.stopLoading();
    }
    catch (Exception e) {}
    tab.stopVideoScan();
    // The cached entry for the tab's URL is dropped.
    MemoryCache.getInstance().remove(tab.getUrl());
    // Only bad URL, timeout, connect and host lookup errors show the tab's error view; other codes
    // only stop the load.
    switch (errorCode)
    {
    case ERROR_BAD_URL:
    case ERROR_TIMEOUT:
    case ERROR_CONNECT:
    case ERROR_HOST_LOOKUP:
      tab.showWebLoadError(errorCode, description);
      break;
    default:
      break;
    }
  }
  
  @Override
  public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
  {
    Log.d("Tab", new StringBuilder("onReceivedHttpAuthRequest(): host=").append(host).append(", realm=").append(realm).toString());
    String username = null;
    String password = null;
    // Stored credentials are used only when the handler allows it and exactly a username/password
    // pair comes back. Otherwise a foreground tab asks the user and a background tab cancels.
    if ((handler.useHttpAuthUsernamePassword()) && (view != null))
    {
      String[] up = view.getHttpAuthUsernamePassword(host, realm);
      if ((up != null) && (up.length == 2))
      {
        username = up[0];
        password = up[1];
      }
    }
    if ((username != null) && (password != null)) {
      handler.proceed(username, password);
    } else if (tab.inForeground) {
      tab.activity.showHttpAuthentication(handler, host, realm, null, null, null, 0);
    } else {
      handler.cancel();
    }
  }
  
  @Override
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    Log.d("Tab", "onReceivedSslError()");
    tab.activity.onReceivedSslError(tab, view, handler, error);
  }
  
  @Override
  public final void onUnhandledKeyEvent(WebView view, KeyEvent event)
  {
    Log.d("Tab", "onUnhandledKeyEvent()");
    if (tab.inForeground) {
      if (event.isDown()) {
        tab.activity.onKeyDown(event.getKeyCode(), event);
      } else {
        tab.activity.onKeyUp(event.getKeyCode(), event);
      }
    }
  }
  
  @Override
  public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
  {
    Log.d("Tab", "shouldOverrideKeyEvent()");
    boolean shortcut = false;
    // Returning true claims the key as an activity shortcut, so WebView does not handle it.
    if ((tab.inForeground) && (tab.activity.canHandleShortcuts())) {
      shortcut = tab.activity.getWindow().isShortcutKey(event.getKeyCode(), event);
    }
    return shortcut;
  }
  
  /** A request to a host that an ad filter rule names, or to one under it, gets an empty response. */
  @Override
  public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
  {
    String host = Uri.parse(url).getHost();
    if (host != null) {
      for (Object rule : BrowserUtil.getAdFilterRules()) {
        // For example, rule ads.com blocks ads.com and x.ads.com but not badads.com, because the
        // suffix check includes the dot.
        if (host.equals(rule) || host.endsWith("." + rule)) {
          return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
      }
    }
    // null lets WebView load the request normally.
    return null;
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Log.d("Tab", new StringBuilder("shouldOverrideUrlLoading(): url=").append(url).toString());
    tab.onOverrideUrlLoading();
    boolean override = false;
    // While a video is shown, or while the tab is in the background, WebView loads the URL itself.
    if ((!tab.videoShown) && (tab.inForeground)) {
      override = tab.activity.shouldOverrideUrlLoading(tab, view, url);
    }
    return override;
  }
}
