/*
 * Shows the theme picker in the SideBar. getView builds one ThemeView and adds it to
 * themeContainer, and release removes it. refresh does nothing. activate and deactivate swap
 * themeContainer with mainContainer and set the theme button and the SideBar selection flag.
 */
package com.midenix.browser.ui;

import android.view.View;

import com.midenix.browser.ThemeView;

public final class ThemeTab implements SideBarTab {
    final SideBar sideBar;

    public ThemeTab(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public final View getView() {
        // The view is added only on the first call, so the container never gets two theme views.
        if (sideBar.themeView == null) {
            sideBar.themeView = new ThemeView(sideBar.context);
            sideBar.themeContainer.addView(sideBar.themeView);
        }
        return sideBar.themeContainer;
    }

    @Override
    public final void release() {
        if (sideBar.themeView != null) {
            sideBar.themeContainer.removeView(sideBar.themeView);
            // Clearing the field lets the next getView build a new view.
            sideBar.themeView = null;
        }
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void deactivate() {
        sideBar.themeButton.setSelected(false);
        sideBar.mainContainer.setVisibility(View.VISIBLE);
        sideBar.themeContainer.setVisibility(View.GONE);
        sideBar.setThemeSelected(false);
    }

    @Override
    public final void activate() {
        sideBar.themeButton.setSelected(true);
        sideBar.mainContainer.setVisibility(View.GONE);
        sideBar.themeContainer.setVisibility(View.VISIBLE);
        sideBar.setThemeSelected(true);
    }
}
