/*
 * Callback interface with a start and an end notification, neither taking arguments.
 */
package com.midenix.browser.recent;

public interface RecentTabListener {
    public void onStart();
    public void onEnd();
}
