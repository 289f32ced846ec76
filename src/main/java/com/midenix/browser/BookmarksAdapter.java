package com.midenix.browser;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

/**
 * Rows of the bookmarks panel (columns _id, url, title, bookmark, favicon), each with its star. A
 * tap opens the page; a long press offers to remove the bookmark.
 */
final class BookmarksAdapter extends CursorAdapter
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final BrowserActivity activity;

    BookmarksAdapter(BrowserActivity activity, Cursor cursor) {
        super(activity, cursor, 0);
        this.activity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new HistoryBookmarkItem(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        HistoryBookmarkItem item = (HistoryBookmarkItem) view;
        item.id = cursor.getLong(0);
        item.url = cursor.getString(1);
        item.titleView.setText(cursor.getString(2));
        item.urlView.setText(item.url);
        item.setStarChecked(cursor.getInt(3) == 1);
        byte[] icon = cursor.getBlob(4);
        if (icon != null) {
            item.iconView.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
        } else {
            item.iconView.setImageResource(R.drawable.app_web_browser_sm);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideBookmarks();
        activity.openUrl(((HistoryBookmarkItem) view).url);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryBookmarkItem row = (HistoryBookmarkItem) view;
        PageItem item = new PageItem(activity, row.url);
        item.title = row.getTitle();
        activity.showPageItemPanel(item);
        return true;
    }
}
