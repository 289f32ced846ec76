/*
 * Shows the app list in the SideBar. getView builds one AppLoaderView and adds it to
 * appListContainer, and release takes it out again. activate and deactivate swap appListContainer
 * with mainContainer and set the button and the SideBar selection flag to match. All state lives
 * in SideBar fields, so appListContainer must already be inflated.
 */
package com.midenix.browser.ui;

import android.view.View;

import com.midenix.browser.local.AppLoaderView;

public final class AppListTab implements SideBarTab {
    final SideBar sideBar;

    public AppListTab(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public final View getView() {
        // The view is built only while the field is null, so repeat calls return the container
        // without adding a second child.
        if (this.sideBar.appListView == null) {
            this.sideBar.appListView = new AppLoaderView(this.sideBar.context);
            this.sideBar.appListContainer.addView(this.sideBar.appListView);
        }
        // This returns the container that holds the view, not the AppLoaderView itself.
        return sideBar.appListContainer;
    }

    @Override
    public final void release() {
        if (sideBar.appListView != null) {
            sideBar.appListContainer.removeView(sideBar.appListView);
            // Clearing the field lets the next getView build and add a fresh view.
            sideBar.appListView = null;
        }
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void deactivate() {
        this.sideBar.appListButton.setSelected(false);
        this.sideBar.mainContainer.setVisibility(View.VISIBLE);
        this.sideBar.appListContainer.setVisibility(View.GONE);
        this.sideBar.setAppListSelected(false);
    }

    @Override
    public final void activate() {
        this.sideBar.appListButton.setSelected(true);
        this.sideBar.mainContainer.setVisibility(View.GONE);
        this.sideBar.appListContainer.setVisibility(View.VISIBLE);
        this.sideBar.setAppListSelected(true);
    }
}
