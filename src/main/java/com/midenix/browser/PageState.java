/*
 * Holds one tab's page data; securityState is derived once from the URL scheme at construction.
 */
package com.midenix.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.webkit.URLUtil;

/** What a tab knows of the page it shows. */
final class PageState {
    String url;
    String originalUrl;
    String title;
    Bitmap favicon;
    SecurityState securityState;
    SslCertificate certificate;
    boolean incognito;

    /** No page yet. */
    PageState(Context context) {
        // Starts with an empty url, not incognito and no favicon; title and certificate stay null.
        this(false, "", null);
    }

    PageState(boolean incognito, String url, Bitmap favicon) {
        this.incognito = incognito;
        this.url = url;
        this.originalUrl = url;
        this.favicon = favicon;
        // Only an https URL counts as secure; the empty url gives SECURITY_STATE_NOT_SECURE.
        this.securityState = URLUtil.isHttpsUrl(url) ? SecurityState.SECURITY_STATE_SECURE
                : SecurityState.SECURITY_STATE_NOT_SECURE;
    }
}
