/*
 * On a click, clears the update-dialog-shown flag on the BrowserActivity singleton, then starts
 * updateManager's download only when external storage is mounted; otherwise it shows the no_sd
 * toast.
 */
package com.midenix.browser;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

final class UpdateDownloadClickListener implements View.OnClickListener {
	final BrowserActivity activity;
	UpdateDownloadClickListener(BrowserActivity browserActivity){
		activity = browserActivity;
	}
	public final void onClick(View view){
		// Reset whether or not a download then starts.
		BrowserActivity.getInstance().setUpdateDialogShown(false);
		String state = Environment.getExternalStorageState();
        if(!state.equals(Environment.MEDIA_MOUNTED))
            Toast.makeText(activity,activity.getResources().getString(R.string.no_sd),
                           Toast.LENGTH_SHORT).show();
        else
            activity.updateManager.downloadUpdate(activity);
	}
}
