/*
 * Keeps the open tabs in an ordered list with the position of the current one. createNewTab builds
 * and adds a tab but does not select it; setCurrentTab moves tabs between foreground and
 * background; removeTab destroys a tab and recomputes currentIndex.
 */
package com.midenix.browser;

import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open tabs and which one is current.
 */
public final class TabControl {
    /**
     * createNewTab refuses once this many tabs are open.
     */
    static final int MAX_TABS = 16;

    private final BrowserActivity activity;
    private final ArrayList<Tab> tabs = new ArrayList<Tab>();
    /**
     * -1 means no current tab; getTab maps any out-of-range index to null.
     */
    private int currentIndex = -1;

    TabControl(BrowserActivity activity) {
        this.activity = activity;
    }

    final Tab createNewTab(Bundle state) {
        // Returns null when the list is full, so callers must check.
        if (!canCreateNewTab()) {
            return null;
        }
        WebView w = new WebView(activity);
        w.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        w.getSettings().setBuiltInZoomControls(true);
        Tab t = new Tab(activity, w, state);
        t.setContainerView(activity.getLayoutInflater().inflate(R.layout.tab, null));
        BrowserSettings s = BrowserSettings.getInstance();
        // Links the new WebView's settings to the shared BrowserSettings and runs an update right
        // away with its current values.
        s.observe(w.getSettings()).update(s, null);
        tabs.add(t);
        return t;
    }

    public final boolean canCreateNewTab() {
        return tabs.size() < MAX_TABS;
    }

    public final List<Tab> getTabs() {
        return tabs;
    }

    public final int getTabCount() {
        return tabs.size();
    }

    public final Tab getTab(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public final Tab getCurrentTab() {
        return getTab(currentIndex);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final int getTabIndex(Tab tab) {
        return tabs.indexOf(tab);
    }

    public final Tab getTabByUrl(String url) {
        for (Tab t : tabs) {
            // A null url matches no tab.
            if (url != null && url.equals(t.getUrl())) {
                return t;
            }
        }
        return null;
    }

    public final Tab getTabById(long id) {
        for (Tab t : tabs) {
            if (t.getId() == id) {
                return t;
            }
        }
        return null;
    }

    /** Makes the tab current: the old one goes to the background, the new one to the front. */
    final void setCurrentTab(Tab tab) {
        Tab old = getCurrentTab();
        // The old tab is sent to the background only when a different tab becomes current.
        if (old != null && old != tab) {
            old.setBackground();
        }
        currentIndex = tabs.indexOf(tab);
        if (tab != null) {
            tab.setForeground();
        }
    }

    /** Removes and destroys the tab; the current index moves to a neighbour. */
    final void removeTab(Tab tab) {
        int index = tabs.indexOf(tab);
        if (index < 0) {
            return;
        }
        Tab current = getCurrentTab();
        // The tab is backgrounded, detached and destroyed while still in the list, then removed.
        tab.setBackground();
        tab.detachChildren();
        tab.destroy();
        tabs.remove(index);
        if (current == tab) {
            // The current tab was removed: index 3 of four tabs gives min(3, 2) = 2, the one
            // before; index 1 stays 1, the one after; the last tab gives -1.
            currentIndex = Math.min(index, tabs.size() - 1);
        } else {
            // Another tab was removed, so later positions shifted and the current tab's index is
            // looked up again.
            currentIndex = tabs.indexOf(current);
        }
    }

    public final void setNightMode(boolean night) {
        for (Tab t : tabs) {
            t.onToggle(night);
        }
    }
}
