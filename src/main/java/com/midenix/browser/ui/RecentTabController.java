/*
 * Runs the recent-tabs page of the SideBar. It inflates that page's container, creates one
 * RecentTab and stores it on the SideBar, and passes lifecycle calls on to the tab. activate turns
 * off the history, app list and theme pages before it turns this one on.
 */
package com.midenix.browser.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.midenix.browser.R;

public final class RecentTabController implements SideBarTabController {
    final SideBar sideBar;

    public RecentTabController(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public final SideBarTab getTab() {
        // The tab is created on first use and shared through the SideBar field.
        if (sideBar.recentTab == null) {
            sideBar.recentTab = new RecentTab(sideBar);
        }
        return sideBar.recentTab;
    }

    @Override
    public final void inflate() {
        // After the first inflate the stub has replaced itself, so the lookup finds nothing and
        // list_container is used.
        final ViewStub stub = (ViewStub)sideBar.findViewById(R.id.recent_tab_list_stub);
        if (stub != null) {
            sideBar.recentTabContainer = (LinearLayout)stub.inflate();
        } else {
            sideBar.recentTabContainer = (LinearLayout)sideBar.findViewById(R.id.list_container);
        }
    }

    @Override
    public final void createView() {
        this.getTab().getView();
    }

    @Override
    public final void activate() {
        // Deactivating the others makes mainContainer visible, so this tab is activated last to
        // hide mainContainer again.
        this.sideBar.historyController.getTab().deactivate();
        this.sideBar.appListController.getTab().deactivate();
        this.sideBar.themeController.getTab().deactivate();
        this.getTab().activate();
    }

    @Override
    public final void deactivate() {
        this.getTab().deactivate();
    }

    @Override
    public final void refresh() {
        this.getTab().refresh();
    }

    @Override
    public final boolean isVisible() {
        boolean result = false;
        // This needs recentTabContainer, which inflate sets.
        if (this.sideBar.recentTabContainer.getVisibility() == View.VISIBLE) {
            result = true;
        }
        return result;
    }

    @Override
    public final void destroy() {
        this.getTab().release();
    }
}
