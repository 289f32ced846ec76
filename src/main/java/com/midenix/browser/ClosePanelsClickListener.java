/*
 * Dismisses whatever floating UI is attached on the browser activity: the menu, the secondary
 * panel, the page item panel and the overlay. After that it tells the activity that its panels
 * closed.
 */
package com.midenix.browser;

import android.view.View;

final class ClosePanelsClickListener implements View.OnClickListener {
	 final BrowserActivity activity;
	 ClosePanelsClickListener(BrowserActivity browserActivity){
	 	activity = browserActivity;
	}
	public final void onClick(View view) {
		// Each panel is acted on only when it exists and has a parent, so detached panels are
		// skipped; onPanelClosed runs on every click.
		if(activity.menuView != null && activity.menuView.getParent() != null)
			activity.setMenuVisible(false);
		if(activity.secondaryPanel != null && activity.secondaryPanel.getParent() != null)
			activity.rootLayout.removeView(activity.secondaryPanel);
		if(activity.pageItemPanel != null && activity.pageItemPanel.getParent() != null)
			activity.rootLayout.removeView(activity.pageItemPanel);
		if(activity.isOverlayShown())
			activity.hideOverlay();
		activity.onPanelClosed();
	}
}
