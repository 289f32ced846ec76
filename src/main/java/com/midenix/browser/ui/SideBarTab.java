package com.midenix.browser.ui;

import android.view.View;

/**
 * The contract each sidebar page follows: build its view, release it, refresh it, and turn it on
 * or off.
 */
public interface SideBarTab {
       public abstract View getView();

       public abstract void release();

       public abstract void refresh();

       public abstract void deactivate();

       public abstract void activate();
}
