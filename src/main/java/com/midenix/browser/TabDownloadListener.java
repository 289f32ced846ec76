/*
 * Handles a download started from a tab's main WebView. Android package archives go to an
 * ApkDownloadDialog; every other type goes to the activity's download handling. When the main view
 * has no history entries, the tab existed only for this download and is closed.
 */
package com.midenix.browser;

import android.util.Log;
import android.webkit.DownloadListener;

final class TabDownloadListener
  implements DownloadListener
{
  final Tab tab;
  
  TabDownloadListener(Tab tab)
  {
    this.tab = tab;
  }
  
  @Override
  public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    Log.d("Tab", new StringBuilder("onDownloadStart(): url=").append(url).append(", mimetype=").append(mimetype).toString());
    // The match is exact, so a MIME type in other case or with parameters takes the general path.
    if ("application/vnd.android.package-archive".equals(mimetype))
    {
      Log.i("sss", "is APK");
      new ApkDownloadDialog(tab.activity,url,userAgent,contentDisposition,mimetype,contentLength).show();
    }
    else
    {
      tab.activity.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
    if (tab.mainView.copyBackForwardList().getSize() == 0)
    {
      Log.w("Tab", "This Tab was opened for the sole purpose of downloading a file. Remove it.");
      tab.activity.closeTab(tab);
    }
    
  }
}
