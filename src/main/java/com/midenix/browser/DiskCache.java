/*
 * Keeps cached files in one directory: under the given name on external storage when it is
 * mounted, otherwise in the app's internal cache directory. Each URL maps to a file named with the
 * decimal form of its String hash code, and getCacheFile and deleteFile share that naming rule.
 * Two URLs with equal hash codes therefore share one file.
 */
package com.midenix.browser;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class DiskCache {

    private File cacheDir;

    public DiskCache(Context context, String cacheName) {
        // Find the dir to save cached images
        String sdState = android.os.Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only media falls back to the internal cache.
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File sdDir = android.os.Environment.getExternalStorageDirectory();
            cacheDir = new File(sdDir.getAbsolutePath(), cacheName);
        } else {
            cacheDir = context.getCacheDir();
        }

        if (!cacheDir.exists()) {
            // If the directory cannot be made, later lookups see isDirectory as false and
            // getCacheFile returns null.
            cacheDir.mkdirs();
        }

        Logger.logCaller("cacheDir: " + cacheDir);
    }

    public final File getCacheFile(String url) {
        File f = null;

        if (url != null) {
            // Example: a URL whose hashCode is -12345 maps to the file name "-12345", keeping the
            // minus sign.
            int hashedUrl = url.hashCode();
            String filename = String.valueOf(hashedUrl);
            if (cacheDir.isDirectory()) {
                f = new File(cacheDir, filename);
                // Creates an empty file when none exists, so a returned file may hold zero bytes
                // until something writes to it.
                if (!f.exists()) {
                    try {
                        boolean created = f.createNewFile();
                        Logger.logCaller("Creating file is " + (created ? "successful!" : "failure!"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Logger.logCaller("f=" + f);
        }
        return f;
    }

    public final void clear() {
        File[] files = cacheDir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read.
        if (files == null) {
            return;
        }

        // Removes direct entries only; a subdirectory that is not empty stays, because File.delete
        // fails on it.
        for (File f : files) {
            f.delete();
        }
    }

    public final void deleteFile(String url) {
        if (url != null) {
            int hashedUrl = url.hashCode();
            String filename = String.valueOf(hashedUrl);
            if (cacheDir.isDirectory()) {
                File f = new File(cacheDir, filename);
                Logger.logCaller("f=" + f);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }
}
