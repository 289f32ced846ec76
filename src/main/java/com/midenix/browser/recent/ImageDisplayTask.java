/*
 * Runnable that puts a loaded thumbnail into the request's image view. When loading gave null, it
 * uses a blank thumbnail-sized bitmap from the list view instead. It is posted to a handler, so
 * the view is set on that handler's thread.
 */
package com.midenix.browser.recent;

import android.graphics.Bitmap;
import android.util.Log;

final class ImageDisplayTask implements Runnable {
    final RecentTabListView owner;
    Bitmap bitmap;
    ThumbnailRequest request;

    public ImageDisplayTask(RecentTabListView listview, Bitmap bitmap, ThumbnailRequest request) {
        owner = listview;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public final void run() {
        Log.d("RecentTabListView", "[BitmapDisplayer] set image: " + bitmap);
        if (bitmap != null) {
            request.imageView.setImageBitmap(bitmap);
        } else {
            request.imageView.setImageBitmap(owner.createEmptyThumbnail());
        }
    }
}
