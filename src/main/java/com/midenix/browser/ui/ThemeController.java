/*
 * Runs the theme page of the SideBar. It inflates the theme container, creates one ThemeTab and
 * caches it on the SideBar, and passes lifecycle calls on to that tab. Activating it turns off the
 * history, recent-tabs and app list pages first.
 */
package com.midenix.browser.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.midenix.browser.R;

public final class ThemeController implements SideBarTabController {
    final SideBar sideBar;

    public ThemeController(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public final SideBarTab getTab() {
        if (sideBar.themeTab == null) {
            sideBar.themeTab = new ThemeTab(sideBar);
        }
        return sideBar.themeTab;
    }

    @Override
    public final void inflate() {
        // An inflated ViewStub leaves the layout, so later calls fall back to list_container.
        final ViewStub stub = (ViewStub)sideBar.findViewById(R.id.theme_list_stub);
        if (stub != null) {
            sideBar.themeContainer = (LinearLayout)stub.inflate();
        } else {
            sideBar.themeContainer = (LinearLayout)sideBar.findViewById(R.id.list_container);
        }
    }

    @Override
    public final void createView() {
        this.getTab().getView();
    }

    @Override
    public final void activate() {
        // The other pages go first because each one's deactivate shows mainContainer; this tab's
        // activate then hides it.
        sideBar.historyController.getTab().deactivate();
        sideBar.recentTabController.getTab().deactivate();
        sideBar.appListController.getTab().deactivate();
        getTab().activate();
    }

    @Override
    public final void deactivate() {
        getTab().deactivate();
    }

    @Override
    public final void refresh() {
        getTab().refresh();
    }

    @Override
    public final boolean isVisible() {
        boolean result = false;
        // themeContainer is set by inflate, which must run before this.
        if (sideBar.themeContainer.getVisibility() == View.VISIBLE) {
            result = true;
        }
        return result;
    }

    @Override
    public final void destroy() {
        getTab().release();
    }
}
