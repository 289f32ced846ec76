/*
 * Wraps a recent-tabs list inflated from a layout and forwards the sidebar's start, end and index
 * events to it.
 */
package com.midenix.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midenix.browser.recent.RecentTabListView;
import com.midenix.browser.recent.RecentTabListener;

public final class RecentSidebarView extends LinearLayout implements RecentTabListener {
    private Context context;
    private RecentTabListView recentList;
    
    public RecentSidebarView(BrowserActivity activity) {
        super(activity);
        this.context = activity;
        LinearLayout container = new LinearLayout(context);
        // The throwaway container only supplies layout params for inflation; attachToRoot is
        // false, so the list is added to this view on the next line instead.
        recentList = (RecentTabListView) LayoutInflater.from(context).inflate(
                R.layout.sidebar_recent_list, container,
                false);
        this.addView(recentList);
        
    }
    
    @Override
    public void onStart() {
        // Every start reloads the tabs and reapplies the theme, while onEnd only clears the list's
        // cache.
        if (recentList != null) {
            recentList.reloadTabs();
            recentList.applyTheme();
        }
    }
    
    @Override
    public void onEnd() {
        if (recentList != null) {
            recentList.clearCache();
        }
    }
    
    public void setCurrentIndex(int index) {
        if (recentList != null) {
            // Only the row at index is invalidated, not the whole list.
            recentList.invalidateItem(index);
        }
    }
}
