/*
 * Closes the history edit dialog without sending anything; onClick only dismisses and never reads
 * the stored owner.
 */
package com.midenix.browser.robot.util;

import android.app.Dialog;
import android.view.View;

final class CancelEditClickListener implements View.OnClickListener {
	private final Dialog dialog;
	final EditSourceClickListener owner;
	
	CancelEditClickListener(EditSourceClickListener owner, Dialog dialog) { 
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) { 
		dialog.dismiss();
	}
}
