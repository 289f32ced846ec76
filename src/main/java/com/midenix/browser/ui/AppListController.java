/*
 * Runs the app list page of the SideBar. It inflates that page's container, creates one AppListTab
 * and caches it on the shared SideBar, and passes activate, deactivate, refresh and destroy on to
 * that tab. inflate must run before isVisible, because isVisible reads the container that inflate
 * sets.
 */
package com.midenix.browser.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.midenix.browser.R;

public final class AppListController implements SideBarTabController {
    final SideBar sideBar;

    public AppListController(SideBar sidebar) {
        this.sideBar = sidebar;
    }

    @Override
    public final SideBarTab getTab() {
        // The tab is stored on the SideBar rather than here, so this controller and the other
        // controllers that deactivate it all reach the same instance.
        if (this.sideBar.appListTab != null) {
            return this.sideBar.appListTab;
        }
        sideBar.appListTab = new AppListTab(sideBar);
        return sideBar.appListTab;
    }

    @Override
    public final void inflate() {
        // An inflated ViewStub replaces itself with its layout, so a later call finds no stub and
        // falls back to looking up list_container.
        final ViewStub stub = (ViewStub)this.sideBar.findViewById(R.id.app_list_stub);
        if (stub != null) {
            this.sideBar.appListContainer = (LinearLayout)stub.inflate();
        } else {
            this.sideBar.appListContainer = (LinearLayout)this.sideBar.findViewById(R.id.list_container);
        }
    }

    @Override
    public final void createView() {
        this.getTab().getView();
    }

    @Override
    public final void activate() {
        // The other three tabs are deactivated first because each deactivate makes mainContainer
        // visible again; activating this tab last leaves mainContainer hidden and only
        // appListContainer showing.
        this.sideBar.recentTabController.getTab().deactivate();
        this.sideBar.historyController.getTab().deactivate();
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
        if (this.sideBar.appListContainer.getVisibility() == View.VISIBLE) {
            result = true;
        }
        return result;
    }

    @Override
    public final void destroy() {
        // This releases only the tab's view; the tab object stays cached on the SideBar and builds
        // a new view on its next getView.
        this.getTab().release();
    }


}
