/*
 * Reinitialises the robot's voice when a broadcast names one specific speech package, but only
 * while the browser activity and its editMode both exist.
 */
package com.midenix.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midenix.browser.robot.RobotManager;

/** 系统应用广播监听器 */
public class EditModeBroadcastReceiver extends BroadcastReceiver{

	public void onReceive(Context context, Intent intent) {
		String data = intent.getDataString();
		
		// 语音包安装后重新初始化
		if("package:com.sinovoice.sharedtts".equals(data)) {
			if(BrowserActivity.getInstance() != null) {
				if(BrowserActivity.getInstance().editMode != null) {
					RobotManager robot = RobotManager.getInstance(context);
					robot.voice.reinitialize();
				}
			}
		}
		
	}
}
