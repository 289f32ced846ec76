/*
 * Clears the owner's isBusy flag whenever the dialog is dismissed, so a busy state set by the
 * recognizer listener ends with the dialog.
 */
package com.midenix.browser.robot;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final RobotManager owner;

    DialogDismissListener(RobotManager rm) {
        owner = rm;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.isBusy) {
            owner.isBusy = false;
        }
    }
}
