/*
 * Dialog key listener that closes the robot's sliding drawer when Back is pressed.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.midenix.browser.robot.RobotManager;

final class RobotDrawerCloseKeyListener implements DialogInterface.OnKeyListener {
    final BrowserActivity activity;
	RobotDrawerCloseKeyListener(BrowserActivity browserActivity){
		activity = browserActivity;
	}
	 public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The drawer closes only with the robot enabled, the drawer present and its voice
			// enabled.
			if(activity.isRobotEnabled())
		 		if(null != RobotManager.getInstance(activity).slidingDrawer && RobotManager.getInstance(activity).voice.enabled)
		 			RobotManager.getInstance(activity).slidingDrawer.close();
			break;
		}
		// Returning false leaves the key unconsumed, so the dialog's own Back handling still runs.
		return false;
	}
}
