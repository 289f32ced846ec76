package com.midenix.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.midenix.browser.robot.RobotManager;

final class PluginCloseKeyListener implements DialogInterface.OnKeyListener {
    final BrowserActivity activity;
	PluginCloseKeyListener(BrowserActivity browserActivity){
		activity = browserActivity;
	}
	 public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyevent) {
		switch (i) {
		case KeyEvent.KEYCODE_BACK:
			if(activity.isRobotEnabled())
		 		if(null != RobotManager.getInstance((Context) activity).slidingDrawer && RobotManager.getInstance((Context) activity).voice.enabled)
		 			RobotManager.getInstance((Context) activity).slidingDrawer.close();
			break;
		}
		return false;
	}
}
