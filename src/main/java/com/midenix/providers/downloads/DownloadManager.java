/*
 * Turns a DownloadInfo into a request on the platform's download queue, which saves the file into
 * a public folder and keeps a notification through completion.
 */
package com.midenix.providers.downloads;

import android.content.Context;
import android.net.Uri;

/**
 * Hands downloads to the platform's download queue, which saves each file to its destination.
 */
public final class DownloadManager {

    private final android.app.DownloadManager platform;

    private DownloadManager(Context context) {
        platform = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static DownloadManager getInstance(Context context) {
        // A new wrapper on each call; it holds nothing but the platform service.
        return new DownloadManager(context);
    }

    /** Queues the download; returns its id in the platform's queue. */
    public long startDownload(DownloadInfo info) {
        android.app.DownloadManager.Request request =
                new android.app.DownloadManager.Request(Uri.parse(info.url));
        if (info.userAgent != null) {
            request.addRequestHeader("User-Agent", info.userAgent);
        }
        if (info.mimeType != null) {
            request.setMimeType(info.mimeType);
        }
        // Without a title, the file name stands as the notification title.
        request.setTitle(info.title != null ? info.title : info.fileName);
        // dirType and fileName come from setDestination, so it must have been called before this.
        request.setDestinationInExternalPublicDir(info.dirType, info.fileName);
        request.setNotificationVisibility(
                android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return platform.enqueue(request);
    }
}
