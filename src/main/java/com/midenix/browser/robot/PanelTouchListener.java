/*
 * Restarts the panel timeout on every touch and returns false, so the touched view still handles
 * the event itself.
 */
package com.midenix.browser.robot;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener{
	PanelTouchListener(RobotManager robotManager){
		this.panel = robotManager;
	}
	RobotManager panel;
	public final boolean onTouch(View view,
			MotionEvent event) {
		this.panel.restartTimeout();
		return false;
	}
}
