/*
 * Holds four untyped lists and an IconCache; recents and tasks start with capacity 42, apps and
 * entries with the default capacity.
 */
package com.midenix.browser.local;

import java.util.ArrayList;

final class AppLists {
    public ArrayList recents;
    public ArrayList tasks;
    public ArrayList apps;
    public ArrayList entries;
    private IconCache mIconCache;
    
    public AppLists(IconCache iconCache) {
    	this.mIconCache = iconCache;
        recents = new ArrayList(42);
        tasks = new ArrayList(42);
        apps = new ArrayList();
        entries = new ArrayList();
    }
}
