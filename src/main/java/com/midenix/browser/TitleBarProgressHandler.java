package com.midenix.browser;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The title bar's handler: message 5, sent a second after the progress reaches 100, hides the
 * progress bar and puts the refresh button back in place of stop.
 */
final class TitleBarProgressHandler extends Handler {

    final TitleBar titleBar;

    TitleBarProgressHandler(TitleBar owner) {
        super();
        titleBar = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 5) {
            titleBar.progressBar.setVisibility(View.INVISIBLE);
            ((View) titleBar.progressBar.getParent()).setVisibility(View.INVISIBLE);
            titleBar.stopButton.setVisibility(View.GONE);
            titleBar.refreshButton.setVisibility(View.VISIBLE);
        }
    }
}
