/*
 * On click, zooms in the panel's music editor, clears the clicked view's animation and hides it
 * while it keeps its layout space, then restarts the panel timeout.
 */
package com.midenix.browser.robot;

import android.view.View;

import com.midenix.browser.utils.ViewAnimator;

final class HideViewClickListener implements View.OnClickListener{
    HideViewClickListener(RobotManager robotManager){
    	panel = robotManager;
    }
	RobotManager panel;
	public final void onClick(View view) {
		ViewAnimator.zoomIn(this.panel.musicEditLayout);
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
		this.panel.restartTimeout();
	}
}
