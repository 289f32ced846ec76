/*
 * Hides the update panel, then starts the update download, or shows a no_sd toast when external
 * storage is not mounted.
 */
package com.midenix.browser;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

final class SettingsUpdateDownloadClickListener implements View.OnClickListener {
    
    final SettingActivity activity;
    
    SettingsUpdateDownloadClickListener(SettingActivity owner){
        
        activity = owner;
    }
    
    @Override
    public final void onClick(View v) {
        activity.setUpdateVisible(false);
        // Only the MEDIA_MOUNTED state counts; read-only or absent storage shows the toast
        // instead.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
        } else {
            activity.updateDialog.downloadUpdate(activity);
        }
    }
    
}
