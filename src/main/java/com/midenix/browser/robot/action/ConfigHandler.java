/*
 * Handler tied to a PopupConfig: it holds a reference to that config and passes every message
 * straight to the default Handler handling.
 */
package com.midenix.browser.robot.action;

import android.os.Handler;
import android.os.Message;

final class ConfigHandler extends Handler {
    final PopupConfig owner;

    ConfigHandler(PopupConfig popupConfig) {
        this.owner = popupConfig;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
