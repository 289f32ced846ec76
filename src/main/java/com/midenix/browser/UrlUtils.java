package com.midenix.browser;

/** Url helpers of the tabs. */
final class UrlUtils {

    private UrlUtils() {
    }

    /** The url without surrounding blanks; null stays null. */
    static String normalizeUrl(String url) {
        return url == null ? null : url.trim();
    }
}
