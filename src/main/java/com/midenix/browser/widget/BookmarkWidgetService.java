/*
 * Keeps a reel of bookmarks, newest first, each with a page thumbnail drawn by the bound renderer,
 * and pushes it to every bookmark widget. A start posts a message to the handler; updateReel
 * rebuilds the reel and asks for thumbnails, and each complete callback fills one in and tries
 * showReel again. The reel list is the state these steps share, and showReel pushes nothing while
 * any item lacks its thumbnail.
 */
package com.midenix.browser.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.service.urlrenderer.UrlRenderer;
import android.widget.RemoteViews;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;
import com.midenix.browser.provider.BookmarkStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark widget's service: it binds the system's page renderer and keeps the reel, the
 * bookmarks with a thumbnail of each page, which it shows in the bookmark widgets.
 */
public class BookmarkWidgetService extends Service implements UrlRenderer.Callback {

    UrlRenderer renderer;
    int retryCount;
    final Handler handler = new BookmarkServiceHandler(this);
    /**
     * Kept in the cursor's order; complete matches items here by URL and showReel walks them in
     * this order.
     */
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
        // START_STICKY has the system restart the service after it is killed; the intent is never
        // read, so a restart with a null intent is handled the same way.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unbinding here releases the renderer binding made in onCreate.
        unbindService(connection);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Reads the bookmarks, the latest first, and has the renderer draw their pages. */
    void updateReel() {
        // Clearing drops the old thumbnails too, so the widget is not updated again until every
        // page is drawn anew.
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
        // With an empty reel this shows an empty widget at once; otherwise it returns early until
        // the thumbnails arrive.
        showReel();
    }

    @Override
    public void complete(String url, Bitmap bitmap) {
        // Every item with that URL gets the bitmap, so duplicate bookmarks share one thumbnail.
        for (BookmarkItem item : reel) {
            if (item.url.equals(url)) {
                item.thumbnail = bitmap;
            }
        }
        showReel();
    }

    /** Once each page has its thumbnail, shows the reel; a tap on a bookmark opens its page. */
    void showReel() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.bookmark_widget);
        views.removeAllViews(R.id.bookmark_reel);
        for (BookmarkItem item : reel) {
            if (item.thumbnail == null) {
                // Returning here leaves every widget as it was, rather than showing part of the
                // reel.
                return;
            }
            RemoteViews entry = new RemoteViews(getPackageName(), R.layout.bookmark_widget);
            entry.setImageViewBitmap(R.id.bookmark_thumbnail, item.thumbnail);
            entry.setTextViewText(R.id.bookmark_title, item.title);
            entry.setOnClickPendingIntent(R.id.bookmark_reel, PendingIntent.getActivity(this, 0,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(item.url), this, BrowserActivity.class), 0));
            views.addView(R.id.bookmark_reel, entry);
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(manager.getAppWidgetIds(
                new ComponentName(this, BookmarkWidgetProvider.class)), views);
    }
}
