/*
 * Runs the history page of the SideBar. It inflates the history container, creates one HistoryTab
 * and caches it on the SideBar, and passes activate, deactivate, refresh and destroy on to that
 * tab. Activating it turns off the other three pages first, and isVisible needs inflate to have
 * run.
 */
package com.midenix.browser.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.midenix.browser.R;

public final class HistoryController implements SideBarTabController {
    final SideBar sideBar;

    public HistoryController(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public final SideBarTab getTab() {
        // The tab is cached on the SideBar, so the other controllers' calls to deactivate it reach
        // the same instance.
        if (this.sideBar.historyTab == null) {
            this.sideBar.historyTab = new HistoryTab(this.sideBar);
        }
        return this.sideBar.historyTab;
    }

    @Override
    public final void inflate() {
        // Once inflated, the stub is no longer in the layout, so a second call falls back to
        // finding list_container.
        final ViewStub stub = (ViewStub)this.sideBar.findViewById(R.id.history_list_stub);
        if (stub != null) {
            this.sideBar.historyContainer = (LinearLayout)stub.inflate();
        } else {
            this.sideBar.historyContainer = (LinearLayout)this.sideBar.findViewById(R.id.list_container);
        }
    }

    @Override
    public final void createView() {
        this.getTab().getView();
    }

    @Override
    public final void activate() {
        // Each deactivate sets mainContainer visible, so the order matters: this tab must be
        // activated after the others to hide mainContainer.
        this.sideBar.recentTabController.getTab().deactivate();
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
        // historyContainer is null until inflate has run.
        if (this.sideBar.historyContainer.getVisibility() == View.VISIBLE) {
            result = true;
        }
        return result;
    }

    @Override
    public final void destroy() {
        this.getTab().release();
    }
}
