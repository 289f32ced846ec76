package com.midenix.browser.widget;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.service.urlrenderer.UrlRenderer;

import com.midenix.browser.R;
import com.midenix.browser.provider.BookmarkStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark widget's service: it binds the system's page renderer and keeps the reel, the
 * bookmarks with a thumbnail of each page.
 */
public class BookmarkWidgetService extends Service implements UrlRenderer.Callback {

    UrlRenderer renderer;
    int retryCount;
    final Handler handler = new BookmarkServiceHandler(this);
    final List<BookmarkItem> reel = new ArrayList<BookmarkItem>();
    private final BookmarkServiceConnection connection = new BookmarkServiceConnection(this);

    @Override
    public void onCreate() {
        super.onCreate();
        bindService(new Intent(UrlRenderer.SERVICE_INTERFACE).setPackage(getPackageName()), connection,
                BIND_AUTO_CREATE);
    }

    /** Each start updates the reel, once the renderer is bound. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.sendEmptyMessage(0);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Reads the bookmarks, the latest first, and has the renderer draw their pages. */
    void updateReel() {
        reel.clear();
        List<String> urls = new ArrayList<String>();
        Cursor c = getContentResolver().query(BookmarkStore.CONTENT_URI,
                new String[] { "_id", "title", "url" }, "bookmark = 1", null, "created DESC");
        try {
            while (c.moveToNext()) {
                reel.add(new BookmarkItem(c.getInt(0), c.getString(1), c.getString(2)));
                urls.add(c.getString(2));
            }
        } finally {
            c.close();
        }
        renderer.render(urls, getResources().getDimensionPixelSize(R.dimen.thumbnail_width),
                getResources().getDimensionPixelSize(R.dimen.thumbnail_height), this);
    }

    @Override
    public void complete(String url, Bitmap bitmap) {
        for (BookmarkItem item : reel) {
            if (item.url.equals(url)) {
                item.thumbnail = bitmap;
            }
        }
    }
}
