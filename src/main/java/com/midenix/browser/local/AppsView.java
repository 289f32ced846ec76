/*
 * The contract the app list view meets: receive apps, open, and log its contents.
 */
package com.midenix.browser.local;

import java.util.ArrayList;

public interface AppsView {
    public void setApps(ArrayList apps);
    public void onZoomOpen();
    public void dump();
}
