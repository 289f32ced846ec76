/*
 * Builds the side bar from its inflated layout: four tab controllers each inflate and hide their
 * tab, and taps on the four buttons open or close a tab through toggle. A tab counts as open only
 * through its selected flag, which toggle reads but never writes; the setters below are the only
 * writers. A skin change repaints the four list containers and destroys every tab, rebuilding at
 * once only the ones that were visible.
 */
package com.midenix.browser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.HistorySidebarView;
import com.midenix.browser.OnIndexChangedListener;
import com.midenix.browser.R;
import com.midenix.browser.RecentSidebarView;
import com.midenix.browser.ThemeView;
import com.midenix.browser.local.AppLoaderView;
import com.midenix.browser.recent.RecentTabListener;

/**
 * The content of the left side bar panel: the main container (the card pages) and four tabs
 * (recent tabs, history, apps, themes), each with a button and a container inflated from its
 * stub. Tapping a button shows its tab in place of the main container; tapping it again goes
 * back.
 */
public class SideBar extends LinearLayout implements View.OnClickListener, OnIndexChangedListener {
    BrowserActivity context;
    View mainContainer;

    /**
     * Read by onIndexChanged, which needs all four set before any skin change.
     */
    LinearLayout recentTabContainer;
    LinearLayout historyContainer;
    LinearLayout appListContainer;
    LinearLayout themeContainer;

    RecentSidebarView recentTabView;
    HistorySidebarView historyView;
    AppLoaderView appListView;
    ThemeView themeView;

    View recentTabButton;
    View historyButton;
    View appListButton;
    View themeButton;

    SideBarTab recentTab;
    SideBarTab historyTab;
    SideBarTab appListTab;
    SideBarTab themeTab;

    SideBarTabController recentTabController;
    SideBarTabController historyController;
    SideBarTabController appListController;
    SideBarTabController themeController;

    /**
     * Passed to toggle by value, so a tap never changes them itself; while one stays false, every
     * tap on its button builds and activates that tab again.
     */
    private boolean recentTabSelected;
    private boolean historySelected;
    private boolean appListSelected;
    private boolean themeSelected;
    private RecentTabListener recentTabListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast ties the bar to BrowserActivity: inflating it under any other context throws
        // ClassCastException here.
        this.context = (BrowserActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the children are inflated, so the lookups can find the buttons.
        mainContainer = findViewById(R.id.sidebar_main);
        recentTabButton = findViewById(R.id.sidebar_recent_button);
        historyButton = findViewById(R.id.sidebar_history_button);
        appListButton = findViewById(R.id.sidebar_apps_button);
        themeButton = findViewById(R.id.sidebar_theme_button);
        recentTabController = new RecentTabController(this);
        historyController = new HistoryController(this);
        appListController = new AppListController(this);
        themeController = new ThemeController(this);
        // Each tab is inflated and then hidden, so all four start closed; the click listeners come
        // last, after every controller exists.
        for (SideBarTabController controller : controllers()) {
            controller.inflate();
            controller.deactivate();
        }
        recentTabButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        appListButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
    }

    private SideBarTabController[] controllers() {
        // A new array on each call, always in the same order: recent, history, apps, themes.
        return new SideBarTabController[] { recentTabController, historyController,
                appListController, themeController };
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity; a click from any other view does nothing.
        if (v == recentTabButton) {
            toggle(recentTabController, recentTabSelected);
        } else if (v == historyButton) {
            toggle(historyController, historySelected);
        } else if (v == appListButton) {
            toggle(appListController, appListSelected);
        } else if (v == themeButton) {
            toggle(themeController, themeSelected);
        }
    }

    private static void toggle(SideBarTabController controller, boolean selected) {
        if (selected) {
            controller.deactivate();
        } else {
            // Opening builds the view first, then shows it and fills it, in that order.
            controller.createView();
            controller.activate();
            controller.refresh();
        }
    }

    /**
     * The lists' backgrounds by skin: dark under the light labels of skins 0 and 3, light under
     * the dark ones of skins 1 and 2.
     */
    private static final int[] LIST_BACKGROUNDS = { R.color.side_bar_list_background,
            R.color.side_bar_list_background_blue, R.color.side_bar_list_background_orange,
            R.color.side_bar_list_background_white };

    /** The lists read the skin when they are built, so a new skin rebuilds them. */
    @Override
    public void onIndexChanged(int index) {
        for (View container : new View[] { recentTabContainer, historyContainer, appListContainer,
                themeContainer }) {
            // index picks the background, so it must be 0 to 3; any other value throws
            // ArrayIndexOutOfBoundsException.
            container.setBackgroundResource(LIST_BACKGROUNDS[index]);
        }
        for (SideBarTabController controller : controllers()) {
            // Visibility is read before destroy, so only a tab open at the change is rebuilt; it
            // is refreshed but not activated again. A hidden tab stays destroyed until its next
            // tap runs createView.
            boolean shown = controller.isVisible();
            controller.destroy();
            if (shown) {
                controller.createView();
                controller.refresh();
            }
        }
    }

    final void setRecentTabSelected(boolean selected) {
        recentTabSelected = selected;
    }

    final void setHistorySelected(boolean selected) {
        historySelected = selected;
    }

    final void setAppListSelected(boolean selected) {
        appListSelected = selected;
    }

    final void setThemeSelected(boolean selected) {
        themeSelected = selected;
    }

    final void bindRecentTabView(RecentTabListener listener) {
        // A later call replaces the earlier listener.
        recentTabListener = listener;
    }

    /** Reloads the open tabs into the recent tab's list, once it is built. */
    final void refreshRecentTabs() {
        if (recentTabListener != null) {
            recentTabListener.onStart();
        }
    }
}
