package com.midenix.browser;

import android.os.Handler;
import android.os.Message;

import com.midenix.browser.util.BrowserUtil;

/**
 * Message 1, sent once the home page is built, stores the default cards on the first start and
 * loads the cards, joins the assistant and starts the silent location fix; message 3 ends the wait for a second back press.
 */
final class EditModeHandler extends Handler {

    final EditMode editMode;

    EditModeHandler(EditMode editMode) {
        this.editMode = editMode;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                BrowserUtil.loadDefaultApplications(editMode.context);
                editMode.loadCards();
                editMode.bindRobot();
                editMode.startLocationFix();
                break;
            case 3:
                editMode.exitPending = false;
                break;
            default:
        }
    }
}
