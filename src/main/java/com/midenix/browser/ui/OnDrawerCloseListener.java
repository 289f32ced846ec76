package com.midenix.browser.ui;

/**
 * Told by MultiDSlidingDrawer once it has closed; receivers must read any changed state themselves.
 */
public abstract interface OnDrawerCloseListener {
    public abstract void onDrawerClosed();
}
