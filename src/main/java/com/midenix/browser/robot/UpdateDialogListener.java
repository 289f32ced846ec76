/*
 * Acts on the choice made with the two checkbox listeners and then always dismisses the dialog.
 * With sessionState 1 it opens a fixed URI in a VIEW intent; with 0 it prepares owner.voice and
 * speaks pendingText.
 */
package com.midenix.browser.robot;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UpdateDialogListener implements View.OnClickListener {
    final RobotManager owner;
    private final Dialog dialog;

    UpdateDialogListener(RobotManager rm, Dialog dia) {
        owner = rm;
        dialog = dia;
    }

    public final void onClick(View view) {
        if (owner.sessionState == 1) {
            Uri uri = Uri.parse("https://www.downloads.example/s/version/TTS.apk");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addCategory("android.intent.category.NEXTBROWSABLE");
            intent.addCategory("android.intent.category.NEXTBROWSABLEDOWNLOAD");
            owner.browserActivity.startActivity(intent);
        } else if (owner.sessionState == 0) {
            owner.voice.prepare();
            owner.voice.start(owner.pendingText);
            // pendingText is cleared after it is handed to start, so it is spoken once. Any other
            // sessionState only dismisses the dialog.
            owner.pendingText = null;
        }
        dialog.dismiss();
    }
}
