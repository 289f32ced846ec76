/*
 * Resends edited history text to the robot. Non-blank text first finishes the history list
 * activity, then goes to RobotManager.sendMessage using the adapter's context. The dialog is
 * dismissed whether or not anything was sent.
 */
package com.midenix.browser.robot.util;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.midenix.browser.robot.HistoryListActivity;
import com.midenix.browser.robot.RobotManager;

final class SaveEditClickListener implements View.OnClickListener {
	private final EditText editText;
	private final Dialog dialog;
	final EditSourceClickListener owner;
	
	SaveEditClickListener(EditSourceClickListener owner, EditText editText, Dialog dialog) { 
		this.owner = owner;
		this.editText = editText;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) { 
		String text = this.editText.getText().toString();
		if ((text != null) && (!"".equals(text.trim())))
		{
			HistoryListActivity.getInstance().finish();
			RobotManager.getInstance(owner.adapter.context).sendMessage(text, true);
		}
		dialog.dismiss();
	}
}
