package com.midenix.browser;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Looks for a video in the tab's page, once a second while the page loads; the first video that is
 * no ad goes to the tab's handler as message 0 with its address.
 */
final class VideoScanTask implements Runnable, ValueCallback<String> {
    static final String FIND_VIDEO = "(function(){var v=document.querySelector('video[src],video source[src]');"
            + "return v?v.src:null;})()";
    final Tab tab;

    VideoScanTask(Tab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        WebView view = tab.getMainWebView();
        if (view != null) {
            view.evaluateJavascript(FIND_VIDEO, this);
        }
        if (tab.isLoading()) {
            tab.mHandler.postDelayed(this, 1000);
        }
    }

    @Override
    public void onReceiveValue(String value) {
        if (value == null || !value.startsWith("\"")) {
            return;
        }
        String url = value.substring(1, value.length() - 1);
        if (!Tab.isAd(url) && !url.equals(tab.videoUrl)) {
            tab.mHandler.obtainMessage(0, url).sendToTarget();
        }
    }
}
