package com.midenix.browser.ui;

/**
 * Callback with no arguments; it carries no scroll position or page.
 */
public abstract interface OnScrollEndListener {
    public abstract void onScrollEnded();
}
