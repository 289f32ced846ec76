package com.midenix.browser.ui;

/**
 * Told by MultiDSlidingDrawer once it has opened; the callback has no arguments.
 */
public abstract interface OnDrawerOpenListener {
    public abstract void onDrawerOpened();
}
