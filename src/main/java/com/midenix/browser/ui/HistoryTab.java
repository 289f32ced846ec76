/*
 * Shows browsing history in the SideBar. getView builds one HistorySidebarView and places it in
 * historyContainer, and release removes it. refresh reloads the view only if it exists. activate
 * and deactivate swap historyContainer with mainContainer and keep the history button and the
 * SideBar selection flag in step.
 */
package com.midenix.browser.ui;

import android.view.View;

import com.midenix.browser.HistorySidebarView;

public final class HistoryTab implements SideBarTab {
    final SideBar sideBar;

    public HistoryTab(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public final View getView() {
        // The view is created and added only once; later calls just return the container.
        if (this.sideBar.historyView == null) {
            this.sideBar.historyView = new HistorySidebarView(this.sideBar.context);
            this.sideBar.historyContainer.addView(this.sideBar.historyView);
        }
        return this.sideBar.historyContainer;
    }

    @Override
    public final void release() {
        if (this.sideBar.historyView != null) {
            this.sideBar.historyContainer.removeView(this.sideBar.historyView);
            // With the field cleared, the next getView builds a new view, and refresh skips work
            // until then.
            this.sideBar.historyView = null;
        }
    }

    @Override
    public final void refresh() {
        // refresh does nothing when no view has been built yet or the view was released.
        if (this.sideBar.historyView != null) {
            this.sideBar.historyView.refresh();
        }
    }

    @Override
    public final void deactivate() {
        this.sideBar.historyButton.setSelected(false);
        this.sideBar.mainContainer.setVisibility(View.VISIBLE);
        this.sideBar.historyContainer.setVisibility(View.GONE);
        this.sideBar.setHistorySelected(false);
    }

    @Override
    public final void activate() {
        this.sideBar.historyButton.setSelected(true);
        this.sideBar.mainContainer.setVisibility(View.GONE);
        this.sideBar.historyContainer.setVisibility(View.VISIBLE);
        this.sideBar.setHistorySelected(true);
    }
}
