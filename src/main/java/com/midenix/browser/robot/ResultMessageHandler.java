/*
 * Turns messages 2012 and 2013 into a reply with their obj as the text and false; every code,
 * handled or not, is then passed to the base handler.
 */
package com.midenix.browser.robot;

import android.os.Handler;
import android.os.Message;

final class ResultMessageHandler extends Handler {
    final RobotManager owner;

    ResultMessageHandler(RobotManager rm) {
        owner = rm;
    }

    public final void handleMessage(Message msg) {
        String text = null;
        switch (msg.what) {
            case 2012:
                if (msg.obj != null) {
                    // obj must be a String when present; a null obj gives a reply with null text.
                    text = (String) msg.obj;
                }
                owner.reply(text, false);
                break;
            case 2013:
                if (msg.obj != null) {
                    text = (String) msg.obj;
                }
                owner.reply(text, false);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
