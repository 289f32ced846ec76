package com.midenix.browser;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The offer of a newer version: its view (update_version_info, update_content, update_yes,
 * update_no) and the download of the APK that the update check stored in the prefs "version".
 */
final class UpdateDialog {

    private final View view;

    UpdateDialog(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
    }

    final View getView() {
        return view;
    }

    /** Downloads the new APK to the Download folder of the SD card; returns the download's id, or -1. */
    final long downloadUpdate(Context context) {
        String address = context.getSharedPreferences("version", Activity.MODE_PRIVATE)
                .getString("apkaddress", null);
        if (address == null) {
            return -1;
        }
        Uri uri = Uri.parse(address);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                uri.getLastPathSegment());
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
