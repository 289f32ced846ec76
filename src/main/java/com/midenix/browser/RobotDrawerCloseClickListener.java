/*
 * Dialog button listener that closes the robot's sliding drawer on any button press.
 */
package com.midenix.browser;

import android.content.DialogInterface;

import com.midenix.browser.robot.RobotManager;

final class RobotDrawerCloseClickListener implements DialogInterface.OnClickListener {
    final BrowserActivity activity;
	RobotDrawerCloseClickListener(BrowserActivity browserActivity){
		activity = browserActivity;
	}
	public final void onClick(DialogInterface dialogInterface, int which){
 		// Nothing happens unless the robot is enabled and its drawer exists.
 		if(activity.isRobotEnabled() && null != RobotManager.getInstance(activity).slidingDrawer)
 			RobotManager.getInstance(activity).slidingDrawer.close();
	}
}
