package com.midenix.browser.robot;

import android.app.Dialog;
import android.view.View;

final class ToggleDialogListener implements View.OnClickListener {
    final RobotManager owner;
    private final Dialog dialog;

    ToggleDialogListener(RobotManager rm, Dialog dia) {
        owner = rm;
        dialog = dia;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        // Flips voiceOn and persists it right away, so the saved value matches the flag.
        owner.voiceOn = !owner.voiceOn;
        owner.saveVoiceOn();
    }
}
