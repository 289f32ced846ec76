/*
 * Key listener for the robot input field that reacts only to Enter; every other key returns false
 * and passes on.
 */
package com.midenix.browser.robot;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener{
    EnterKeyListener(RobotManager robotManager){
         this.panel = robotManager;
    }
	RobotManager panel;
	public final boolean onKey(View view, int keyCode,
			KeyEvent event) {
		boolean handled = false;
		// Enter sends the typed text and the key is consumed.
		if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
			// Only ACTION_DOWN sends, so one press sends once while its ACTION_UP is still
			// consumed.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				RobotManager.sendFromInput(this.panel);
			handled = true;
		}
		return handled;
	}
}
