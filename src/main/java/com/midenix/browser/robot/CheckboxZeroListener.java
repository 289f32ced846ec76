/*
 * The other half of the radio pair: a click shows zeroCheckbox as selected and oneCheckbox as
 * unselected, and sets the owner's sessionState to 0.
 */
package com.midenix.browser.robot;

import android.view.View;
import android.widget.ImageView;

import com.midenix.browser.R;

final class CheckboxZeroListener implements View.OnClickListener {
    final RobotManager owner;
    private final ImageView zeroCheckbox;
    private final ImageView oneCheckbox;

    CheckboxZeroListener(RobotManager rm, ImageView zeroCheckbox, ImageView oneCheckbox) {
        owner = rm;
        this.zeroCheckbox = zeroCheckbox;
        this.oneCheckbox = oneCheckbox;
    }

    public final void onClick(View view) {
        zeroCheckbox.setImageResource(R.drawable.checkbox_selected);
        oneCheckbox.setImageResource(R.drawable.checkbox_nor);
        // With 0, UpdateDialogListener prepares owner.voice and speaks pendingText when its button
        // is clicked.
        owner.sessionState = 0;
    }
}
