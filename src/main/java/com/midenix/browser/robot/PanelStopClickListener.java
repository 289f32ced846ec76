/*
 * Click listener whose only action is calling switchToVoice on the RobotManager it was built with.
 */
package com.midenix.browser.robot;

import android.view.View;

final class PanelStopClickListener implements View.OnClickListener{
    final RobotManager panel;
	PanelStopClickListener(RobotManager robotManager) {
		this.panel = robotManager;
	}
	public final void onClick(View view) {
		this.panel.switchToVoice();
	}
}
