/*
 * Builds a full-screen pie menu of five square image buttons and routes their clicks to the
 * browser activity. addMenu toggles the activity's toolbar, discards any existing menu and builds
 * a fresh one into the given container. removeMenu takes the menu out and drops the reference. The
 * controller is the click listener for all five buttons, and onClick tells them apart by comparing
 * the clicked view with each button's view. show and hide only forward to the menu when one
 * exists.
 */
package com.midenix.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midenix.browser.view.PieMenu;
import com.midenix.browser.view.PieMenuItem;

public final class PieMenuController implements
        View.OnClickListener {
    
    protected BrowserActivity activity;
    private PieMenuItem backButton;
    private PieMenuItem bookmarkButton;
    private PieMenuItem closeButton;
    private PieMenuItem forwardButton;
    private PieMenuItem homeButton;
    protected int itemSize;
    protected PieMenu pieMenu;
    
    public PieMenuController(BrowserActivity a) {
        activity = a;
        // getDimension returns pixels as a float, and the cast drops the fraction, so 47.5 becomes
        // 47.
        itemSize = (int) activity.getResources().getDimension(R.dimen.qc_item_size);
    }
    
    private PieMenuItem createButton(int image) {
        
        final int dimen = itemSize;
        ImageView view = new ImageView(activity);
        view.setImageResource(image);
        view.setMinimumWidth(dimen);
        view.setMinimumHeight(dimen);
        view.setScaleType(ImageView.ScaleType.CENTER);
        // Minimum size and layout params both use itemSize, making each button a fixed square with
        // its image centred and unscaled.
        view.setLayoutParams(new ViewGroup.LayoutParams(dimen, dimen));
        return new PieMenuItem(view);
    }
    
    private static void setClickListeners(View.OnClickListener listener,
            PieMenuItem[] button) {
        
        for (PieMenuItem b : button) {
            // Every item in the array gets the same listener.
            b.getView().setOnClickListener(listener);
        }
        
    }
    
    /**
     * Returns the PieMenu.
     * 
     * @return The PieMenu.
     */
    public final PieMenu getPieMenu() {
        return pieMenu;
    }
    
    /**
     * Hides the PieMenu.
     */
    public final void hide() {
        if (pieMenu != null)
            pieMenu.hide();
    }
    
    /**
     * Initializes the PieMenu.
     */
    protected final void addMenu(ViewGroup container) {
        
        Logger.logCaller("container: " + container);
        
        // Each call flips the toolbar: shown becomes hidden and hidden becomes shown.
        if (activity.isToolbarVisible()) {
            activity.hideToolbar();
        } else {
            activity.showToolbar();
        }
        
        // Removing first leaves pieMenu null, so the block below runs on every call and a fresh
        // menu with new buttons replaces the old one.
        removeMenu(container);
        Logger.logCaller("container: " + container);
        // Initialize pie menu
        if (pieMenu == null) {
            pieMenu = new PieMenu(activity);
            
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            pieMenu.setLayoutParams(lp);
            
            // init is called after the layout params are set and before any item is added.
            pieMenu.init();
            
            backButton = createButton(R.drawable.qc_back);
            bookmarkButton = createButton(R.drawable.qc_bookmark);
            forwardButton = createButton(R.drawable.qc_forward);
            homeButton = createButton(R.drawable.qc_home);
            closeButton = createButton(R.drawable.qc_close);
            setClickListeners(this, new PieMenuItem[] { backButton, forwardButton,
                    homeButton, closeButton, bookmarkButton });
            // Items are added in this order; PieMenu decides where each one is placed.
            pieMenu.addItem(closeButton);
            pieMenu.addItem(forwardButton);
            pieMenu.addItem(homeButton);
            pieMenu.addItem(backButton);
            pieMenu.addItem(bookmarkButton);
            container.addView(pieMenu);
        }
    }
    
    public void onClick(View view) {
        
        Logger.logCaller("v: " + view);
        // addMenu must have run at least once, because the button fields stay null until then;
        // after removeMenu they keep their last views.
        Tab currentTab = activity.getTabControl().getCurrentTab();
        if (view == closeButton.getView()) {
            activity.closeTab(currentTab);
            // Tab views are refreshed after the close so the closed tab no longer shows.
            activity.updateTabViews();
        }else if (view == forwardButton.getView()) {
            // Forward is ignored when the tab has no forward history.
            if (currentTab.canGoForward())
                currentTab.goForward();
        }else if (view == homeButton.getView()) {
            activity.goHome();
        }else if (view == backButton.getView()) {
            activity.goBack();
        }else if (view == bookmarkButton.getView()) {
            activity.showBookmarks(false);
        }
    }
    
    protected final void removeMenu(ViewGroup container) {
        Logger.logCaller("container: " + container);
        if (pieMenu != null) {
            container.removeView(pieMenu);
            pieMenu = null;
        }
    }
    
    /**
     * Shows the PieMenu.
     */
    public final void show() {
        if (pieMenu != null)
            pieMenu.show();
    }
    
}
