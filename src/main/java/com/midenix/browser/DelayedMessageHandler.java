package com.midenix.browser;

import android.os.Handler;
import android.os.Message;

/**
 * The title bar's touch handler: hideProgressMessage hides the progress bar the way the title
 * bar's own handler does after a load.
 */
final class DelayedMessageHandler extends Handler {

    final TitleBar titleBar;

    DelayedMessageHandler(TitleBar owner, byte unused) {
        super();
        titleBar = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == TitleBar.hideProgressMessage) {
            titleBar.handler.sendEmptyMessage(5);
        }
    }
}
