package com.midenix.browser.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Passes messages posted to the drawer's handler on to the drawer. An MSG_ANIM message calls
 * doAnimation on the thread whose looper this handler uses.
 */
final class DrawerHandler extends Handler {
    final MultiDSlidingDrawer drawer;

    DrawerHandler(MultiDSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void handleMessage(Message m) {
        // Only MSG_ANIM does anything; any other what value is ignored.
        switch (m.what) {
            case MultiDSlidingDrawer.MSG_ANIM:
                this.drawer.doAnimation();
                break;
            default:
        }
    }
}
