package com.midenix.browser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.Uri;

import org.apache.http.HttpHost;

/**
 * Finds the proxy that the system sets for a URL.
 */
public final class ProxyResolver {

    private ProxyResolver() {
    }

    /**
     * The proxy for url, or null to connect directly.
     *
     * @throws IllegalArgumentException when url has no host
     */
    public static HttpHost getProxyHost(Context context, String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            throw new IllegalArgumentException("no host in " + url);
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo info = cm != null ? cm.getDefaultProxy() : null;
        if (info == null || info.getHost() == null) {
            return null;
        }
        ProxyProperties proxy = new ProxyProperties(info.getHost(), info.getPort(),
                String.join(",", info.getExclusionList()), info.getExclusionList());
        return proxy.isExcluded(host) ? null : new HttpHost(proxy.host, proxy.port, "http");
    }
}
