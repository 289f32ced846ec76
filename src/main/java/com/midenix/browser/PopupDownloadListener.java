/*
 * Download listener for a tab's sub-window: hands the download to the activity, then dismisses the
 * sub-window when it has no history entries, since it existed only for that download.
 */
package com.midenix.browser;

import android.webkit.DownloadListener;

final class PopupDownloadListener
  implements DownloadListener
{
  final Tab tab;
  
  PopupDownloadListener(Tab tab)
  {
    this.tab = tab;
  }
  
  @Override
  public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    tab.activity.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    if (tab.subWebView.copyBackForwardList().getSize() == 0) {
      tab.activity.dismissSubWindow(tab);
    }
  }
}
