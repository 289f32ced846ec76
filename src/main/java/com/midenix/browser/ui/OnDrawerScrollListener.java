package com.midenix.browser.ui;

/**
 * MultiDSlidingDrawer's drag listener. It has no methods, so implementing it adds no behavior.
 */
public interface OnDrawerScrollListener {
}
