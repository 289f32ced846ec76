/*
 * Builds a new QuickActionDialog on each click rather than reusing one. The panel's
 * browserActivity is passed as both constructor arguments, and the dialog is then shown.
 */
package com.midenix.browser.robot;

import android.view.View;

import com.midenix.browser.robot.util.QuickActionDialog;

public final class ShowDialogClickListener implements View.OnClickListener{
	final RobotManager panel;
	public ShowDialogClickListener(RobotManager robotManager) {
		panel = robotManager;
	}
	public final void onClick(View view) {
		// 显示功能菜单对话框
		QuickActionDialog dialog = new QuickActionDialog(this.panel.browserActivity, this.panel.browserActivity);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dialog.show();
	}
}
