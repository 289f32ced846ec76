/*
 * Shows the list of recent tabs in the SideBar. getView creates one RecentSidebarView, binds it
 * through the SideBar and adds it to recentTabContainer. release removes that view, and refresh
 * asks the SideBar to refresh the recent tabs. activate and deactivate swap recentTabContainer
 * with mainContainer and update the button and the selection flag.
 */
package com.midenix.browser.ui;

import android.view.View;

import com.midenix.browser.RecentSidebarView;

public final class RecentTab implements SideBarTab {
    final SideBar sideBar;

    public RecentTab(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public final View getView() {
        if (this.sideBar.recentTabView == null) {
            this.sideBar.recentTabView = new RecentSidebarView(this.sideBar.context);
            // The new view is bound before it is added to the container, and only on the first
            // call.
            this.sideBar.bindRecentTabView(this.sideBar.recentTabView);
            this.sideBar.recentTabContainer.addView(this.sideBar.recentTabView);
        }
        // This returns the container, which holds at most one recent-tab view.
        return sideBar.recentTabContainer;
    }

    @Override
    public final void release() {
        if (sideBar.recentTabView != null) {
            this.sideBar.recentTabContainer.removeView(this.sideBar.recentTabView);
            // Clearing the field lets the next getView build, bind and add a new view.
            this.sideBar.recentTabView = null;
        }
    }

    @Override
    public final void refresh() {
        this.sideBar.refreshRecentTabs();
    }

    @Override
    public final void deactivate() {
        this.sideBar.recentTabButton.setSelected(false);
        this.sideBar.mainContainer.setVisibility(View.VISIBLE);
        this.sideBar.recentTabContainer.setVisibility(View.GONE);
        this.sideBar.setRecentTabSelected(false);
    }

    @Override
    public final void activate() {
        this.sideBar.recentTabButton.setSelected(true);
        this.sideBar.mainContainer.setVisibility(View.GONE);
        this.sideBar.recentTabContainer.setVisibility(View.VISIBLE);
        this.sideBar.setRecentTabSelected(true);
        // Activating also refreshes, so the list is updated each time the tab is shown.
        this.sideBar.refreshRecentTabs();
    }
}
