/*
 * Thread that sends an HTTP HEAD request for a download URL, through a proxy when one applies, to
 * read its Content-Type and Content-Disposition. Any parameters after a semicolon are cut from the
 * MIME type. A generic text/plain or application/octet-stream type is replaced by one guessed from
 * the URL's file extension when possible. With a known type, a file name is guessed and the
 * download is aimed at the public downloads directory. The download then starts even if the HEAD
 * request failed; only a proxy lookup that throws stops it.
 */
package com.midenix.browser;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.params.ConnRouteParams;

import com.midenix.browser.utils.ProxyResolver;
import com.midenix.providers.downloads.DownloadInfo;
import com.midenix.providers.downloads.DownloadManager;

/**
 * Fetches the MIME type of a URL with a HEAD request, then starts the download.
 */
public final class MimeTypeFetcher extends Thread {

    private DownloadInfo download;

    private String url;

    private String cookie;

    private String userAgent;

    private Context context;

    /**
     * Constructor
     *
     * @param context   The context of application
     * @param info      The download info
     * @param url       The URL to fetch
     * @param userAgent The value of user-agent header
     */
    public MimeTypeFetcher(Context context, DownloadInfo info, String url, String userAgent) {
        // Keeps the application context, so this thread holds no reference to the caller's own
        // context.
        this.context = context.getApplicationContext();
        download = info;
        this.url = url;
        this.cookie = null;
        this.userAgent = userAgent;

    }

    @Override
    public final void run() {

        Log.d("FetchUrlMimeType", "run ...");
        String mimeType = null;
        String contentDisposition = null;
        AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
        HttpHead head = null;
        HttpResponse response = null;

        try {
            // An IllegalArgumentException from the proxy lookup ends the thread without starting
            // the download.
            HttpHost proxy = ProxyResolver.getProxyHost(context, url);
            if (proxy != null) {
                ConnRouteParams.setDefaultProxy(client.getParams(),
                        proxy);
            }
        } catch (IllegalArgumentException e) {
            Log.e("FetchUrlMimeType", "Download failed: " + e);
            // The client must be closed here because this early return is outside the finally
            // block below.
            client.close();
            return;
        }
        head = new HttpHead(url);
        if (cookie != null && cookie.length() > 0) {
            head.addHeader("Cookie", cookie);
        }

        try {
            response = client.execute(head);

            // Only a 200 response is read; any other status leaves both values null.
            if (response.getStatusLine().getStatusCode() == 200) {

                Header ct = response.getFirstHeader("Content-Type");

                if (ct != null) {
                    mimeType = ct.getValue();
                    // Example: "text/html; charset=utf-8" becomes "text/html".
                    int semicolonIndex = mimeType.indexOf(';');
                    if (semicolonIndex != -1) {
                        mimeType = mimeType.substring(0, semicolonIndex);
                    }
                }

                ct = response.getFirstHeader("Content-Disposition");
                if (ct != null) {
                    contentDisposition = ct.getValue();
                }
            }
        } catch (IllegalArgumentException ex) {
            // Aborting releases the request, and the download still starts below with the type
            // unknown.
            head.abort();
        } catch (IOException ex) {
            head.abort();
        } finally {
            client.close();
        }


        Log.d("FetchUrlMimeType", "mimeType: " + mimeType);

        if (mimeType != null) {
            // Example: application/octet-stream for a URL ending in .pdf becomes application/pdf
            // if MimeTypeMap knows that extension. The download info's type is updated only when a
            // replacement is found.
            if (mimeType.equalsIgnoreCase("text/plain")
                    || mimeType.equalsIgnoreCase("application/octet-stream")) {
                String newMimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(
                                MimeTypeMap.getFileExtensionFromUrl(url));
                if (newMimeType != null) {
                    mimeType = newMimeType;
                    download.setMimeType(mimeType);
                }
            }
            // guessFileName takes the name from Content-Disposition when present and from the URL
            // otherwise, with an extension matched to the type.
            String filename = URLUtil.guessFileName(url, contentDisposition,
                    mimeType);
            download.setDestination(Environment.DIRECTORY_DOWNLOADS,
                    filename);
        }
        // Also runs when mimeType is null, in which case no destination has been set here.
        DownloadManager dm = DownloadManager.getInstance(context);
        dm.startDownload(download);
        return;
    }

}
