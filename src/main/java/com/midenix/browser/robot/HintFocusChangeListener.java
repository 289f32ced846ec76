/*
 * Hides an EditText's hint while it has focus. On focus the hint is saved in the view's tag and
 * blanked; on losing focus it is restored from the tag, so the field must have a hint.
 */
package com.midenix.browser.robot;

import android.view.View;
import android.widget.EditText;

final class HintFocusChangeListener implements View.OnFocusChangeListener{
	HintFocusChangeListener(RobotManager robotManager){
		this.panel = robotManager;
	}
	final RobotManager panel;
	public final void onFocusChange(View view,
			boolean hasFocus) {
		EditText editText = (EditText) view;
		if (hasFocus) {
			editText.setTag(editText.getHint().toString());
			editText.setHint("");
		} else {
			editText.setHint(editText.getTag().toString());
		}
	}
}
