package com.midenix.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.URLUtil;

/**
 * Asks before a page's APK is downloaded; OK starts the download.
 */
final class ApkDownloadDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final BrowserActivity activity;
    private final String url;
    private final String userAgent;
    private final String contentDisposition;
    private final String mimetype;
    private final long contentLength;

    ApkDownloadDialog(BrowserActivity activity, String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimetype = mimetype;
        this.contentLength = contentLength;
        setTitle(R.string.attention);
        setMessage(activity.getString(R.string.download_apk,
                URLUtil.guessFileName(url, contentDisposition, mimetype)));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startDownload(null, url, userAgent, contentDisposition, mimetype, null, contentLength);
    }
}
