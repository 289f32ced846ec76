package com.midenix.browser.ui;

/**
 * Drives one tab of the SideBar: inflates its container, builds its view and shows or hides it.
 */
public interface SideBarTabController {
    public abstract SideBarTab getTab();

    public abstract void inflate();

    public abstract void createView();

    public abstract void activate();

    public abstract void deactivate();

    public abstract void refresh();

    public abstract boolean isVisible();

    public abstract void destroy();
}
