/*
 * Handles a single-choice dialog: list taps record the chosen option, and the positive button acts
 * on it. Option 1 opens a download link in a browsable activity. Option 0 prepares the robot
 * manager's voice, speaks its pending text and then clears that text. Other buttons and options do
 * nothing.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.midenix.browser.robot.RobotManager;

final class DownloadDialogClickListener implements DialogInterface.OnClickListener {
    private int selectedOption;
    final BrowserActivity activity;
	public DownloadDialogClickListener(BrowserActivity act){
		activity = act;
		selectedOption = 0;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Non-negative values are list selections, negative ones are buttons
        if (which >= 0) {
            // Kept until the positive button is pressed; it starts at 0, so accepting without any
            // tap takes the speak branch.
            selectedOption = which;
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
        	if (selectedOption == 1) {
        		Uri uri = Uri.parse("http://downloads.example/s/version/TTS.apk");
        		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        		intent.addCategory("android.intent.category.NEXTBROWSABLE");
        		intent.addCategory("android.intent.category.NEXTBROWSABLEDOWNLOAD");
            	BrowserActivity.getInstance().startActivity(intent);
        	}else if(selectedOption == 0){
   				RobotManager.getInstance(activity).voice.prepare();
   				RobotManager.getInstance(activity).voice.speak(RobotManager.getInstance(activity).pendingText);
   				// Cleared after speaking, so a later accept has no pending text left to replay.
   				RobotManager.getInstance(activity).pendingText = null;
   			}
        }
    }
 }
