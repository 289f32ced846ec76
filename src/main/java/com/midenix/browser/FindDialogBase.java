package com.midenix.browser;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * A bar over the page that works on the page's WebView (find in page, text selection); it goes
 * away with dismiss().
 */
class FindDialogBase extends LinearLayout {
    final BrowserActivity activity;
    WebView webView;

    FindDialogBase() {
        super(BrowserActivity.getInstance());
        activity = BrowserActivity.getInstance();
    }

    final void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void dismiss() {
        setVisibility(View.GONE);
        Tab.removeFromParent(this);
    }

    /** Gives the page back the focus. */
    void reset() {
        if (webView != null) {
            webView.requestFocus();
        }
    }

    /** Ends the work on the page: the bar goes. */
    public void finishSelection() {
        dismiss();
    }
}
