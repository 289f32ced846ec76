package com.midenix.browser;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of a tab's sub window: window.close dismisses the sub window, new windows go to
 * the tab's own client.
 */
final class SubWindowChromeClient extends WebChromeClient {
    final Tab tab;
    private final TabChromeClient client;

    SubWindowChromeClient(Tab tab, TabChromeClient client) {
        this.tab = tab;
        this.client = client;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        return client.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (window == tab.subWebView) {
            tab.activity.dismissSubWindow(tab);
        }
    }
}
