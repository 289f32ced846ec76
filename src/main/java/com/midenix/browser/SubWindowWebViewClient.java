/*
 * Wraps another WebViewClient and forwards six callbacks to it unchanged, passing the sub window's
 * own WebView. Every other callback keeps WebViewClient's default behaviour.
 */
package com.midenix.browser;

import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of a tab's sub window: the prompts and navigation go to the tab's own client, the
 * page state of the tab stays that of its main page.
 */
final class SubWindowWebViewClient extends WebViewClient {
    /**
     * The wrapped client, which decides every forwarded callback.
     */
    private final WebViewClient client;
    final BrowserActivity activity;

    SubWindowWebViewClient(WebViewClient client, BrowserActivity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Its return value is passed back as is, so the wrapped client decides whether the sub
        // window loads the URL.
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        client.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
            String realm) {
        client.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Both messages are handed on; the wrapped client chooses which one to send.
        client.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // Key events follow the same path: the wrapped client decides whether the WebView keeps
        // them.
        return client.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        client.onUnhandledKeyEvent(view, event);
    }
}
