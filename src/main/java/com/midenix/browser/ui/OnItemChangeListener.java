package com.midenix.browser.ui;

/**
 * Callback with no arguments, so receivers must read any changed state themselves.
 */
public abstract interface OnItemChangeListener {
    public abstract void onItemChanged();
}
