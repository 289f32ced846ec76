/*
 * Pairs a page URL with the image view that should show its thumbnail. loadThumbnail reads the
 * URL, and ImageDisplayTask writes into the view. toString gives only the URL in braces, for log
 * lines.
 */
package com.midenix.browser.recent;

import android.widget.ImageView;

final class ThumbnailRequest {
    final RecentTabListView owner;
    public String url;
    public ImageView imageView;

    public ThumbnailRequest(RecentTabListView listView, String url, ImageView imageView) {
        owner = listView;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{ ").append(url).append(" }");
        return builder.toString();
    }
}
