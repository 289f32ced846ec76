/*
 * Loads background images by URL off the calling thread, on a fixed pool of five worker threads,
 * with each request wrapped in a LazyItem. bmpFromUrl first decodes the URL's file from the disk
 * cache. If that gives no bitmap, it downloads the URL into the same file and decodes it again.
 * clearCache empties the disk cache and also clears the stored background URL preference.
 */
package com.midenix.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.midenix.browser.util.BrowserUtil;

public final class LazyImageLoader {

    private final int defaultBackgroundResId;

    /**
     * Bound to the looper of the thread that constructs the loader; new Handler() throws if that
     * thread has no looper.
     */
    Handler handler = new Handler();

    private DiskCache diskCache;

    private ExecutorService executor;

    public LazyImageLoader(Context context) {
        defaultBackgroundResId = R.drawable.home_applist_background;
        diskCache = new DiskCache(context, "SoloBrowser/SoloBackgroundCache");
        // At most five loads run at once; further requests wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5);
    }

    private static Bitmap decodeFile(File f) {
        Bitmap bitmap = null;
        // A null file, which getCacheFile returns when the cache directory is missing, yields
        // null.
        if (f == null) {
            return bitmap;
        }

        try {
            // Decode bitmap
            FileInputStream in = new FileInputStream(f);
            // decodeStream returns null for an empty or non-image file, such as the zero-byte file
            // getCacheFile creates for a new URL.
            Bitmap decoded = BitmapFactory.decodeStream(in);
            in.close();
            bitmap = decoded;
        } catch (FileNotFoundException e) {
            Log.e("LazyLoader", "[decodeFile] error: " + e.toString());
        } catch (IOException e) {
            Log.e("LazyLoader", "[decodeFile] error: " + e.toString());
        }
        return bitmap;
    }

    Bitmap bmpFromUrl(String url) {
        Log.d("LazyLoader", "getBitmap(): url=" + url);
        Bitmap bitmap = null;
        if (url == null) {
            return bitmap;
        }

        // getCacheFile creates the file if it is missing, so a first lookup decodes an empty file,
        // gets null and goes on to the download.
        bitmap = decodeFile(diskCache.getCacheFile(url));
        Log.d("LazyLoader", "get bitmap from local cache: " + bitmap);

        if (bitmap == null) {
            try {
                long start = System.currentTimeMillis();
                // Download bitmap file from internet
                File f = diskCache.getCacheFile(url);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and each blocking read may wait up to 30 seconds.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setInstanceFollowRedirects(true);
                InputStream is = connection.getInputStream();
                // Writes the response into the cache file, so a later call for this URL can decode
                // it from disk.
                OutputStream os = new FileOutputStream(f);
                BrowserUtil.copyStream(is, os);
                os.close();
                connection.disconnect();
                bitmap = decodeFile(f);

                Log.d("LazyLoader", "get bitmap from server used "
                        + (System.currentTimeMillis() - start) / 1000f + "s");
            } catch (Throwable e) {
                Log.e("LazyLoader", "[getBitmap] error: " + e.toString());
                bitmap = null;
            }
        }

        return bitmap;
    }

    public final void clearCache() {
        diskCache.clear();

        SharedPreferences versionSP = BrowserActivity.getInstance().getSharedPreferences(
                "version", Context.MODE_PRIVATE);
        if (versionSP != null) {
            SharedPreferences.Editor editor = versionSP.edit();
            // Putting null removes the key from the preferences.
            editor.putString("applistbgurl", null);
            editor.commit();
        }
    }

    public final void displayImage(String url, View view) {
        Log.d("LazyLoader", "DisplayImage(): url=" + url);
        // Returns at once after submitting a BackgroundImageLoader task for the item to the pool.
        LazyItem item = new LazyItem(this, url, view);
        executor.submit(new BackgroundImageLoader(this, item));
    }
}
