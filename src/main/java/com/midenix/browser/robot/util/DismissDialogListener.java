/*
 * Click listener that only dismisses the dialog it was given; it serves as the back button of the
 * clear dialog.
 */
package com.midenix.browser.robot.util;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	private final Dialog dialog;
    
    DismissDialogListener(Dialog d){
    	this.dialog = d;
    }
    
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
