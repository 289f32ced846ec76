/*
 * Shows a page's JavaScript console messages under a clickable header that toggles the list.
 * setShowState is the single place that maps the state number to the visibility of the whole view
 * and of the list. Messages go into a ConsoleMessageAdapter.
 */
package com.midenix.browser;

import android.content.Context;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The page's JavaScript error console: a header that toggles the message list. Show state 0 shows
 * the header only, 1 the header and the messages, 2 nothing.
 */
final class ErrorConsoleView extends LinearLayout {
    private final TextView header;
    private final ListView list;
    private final ConsoleMessageAdapter adapter;
    /**
     * Starts at 2 (hidden), and the constructor calls setShowState(2) so the views match the
     * field.
     */
    private int showState = 2;
    WebView webView;

    ErrorConsoleView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setText(R.string.error_console_header);
        header.setOnClickListener(new ErrorConsoleToggleListener(this));
        addView(header);
        adapter = new ConsoleMessageAdapter(context);
        list = new ListView(context);
        list.setAdapter(adapter);
        addView(list);
        setShowState(2);
    }

    final void setWebView(WebView webView) {
        this.webView = webView;
    }

    final void addErrorMessage(ConsoleMessage message) {
        adapter.add(message);
    }

    final void clearErrorMessages() {
        adapter.clear();
    }

    final int getShowState() {
        return showState;
    }

    final void setShowState(int state) {
        showState = state;
        // Only state 2 hides the whole view; 0 and 1 keep the header visible.
        setVisibility(state == 2 ? View.GONE : View.VISIBLE);
        // The list shows only in state 1; for example, state 0 keeps the header but hides the
        // messages.
        list.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }
}
