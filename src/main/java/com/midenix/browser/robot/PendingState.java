package com.midenix.browser.robot;

/**
 * Marker type of an answer that waits on the user (a call or a popup card).
 */
public interface PendingState {
}
