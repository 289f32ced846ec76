/*
 * One half of a two-image radio pair: a click shows oneCheckbox as selected and zeroCheckbox as
 * unselected, and sets the owner's sessionState to 1.
 */
package com.midenix.browser.robot;

import android.view.View;
import android.widget.ImageView;

import com.midenix.browser.R;

final class CheckboxOneListener implements View.OnClickListener {
    final RobotManager owner;
    private final ImageView zeroCheckbox;
    private final ImageView oneCheckbox;

    CheckboxOneListener(RobotManager rm, ImageView zeroCheckbox, ImageView oneCheckbox) {
        owner = rm;
        this.zeroCheckbox = zeroCheckbox;
        this.oneCheckbox = oneCheckbox;
    }

    public final void onClick(View view) {
        zeroCheckbox.setImageResource(R.drawable.checkbox_nor);
        oneCheckbox.setImageResource(R.drawable.checkbox_selected);
        // UpdateDialogListener reads 1 as the choice to start its view intent instead of speaking.
        owner.sessionState = 1;
    }
}
