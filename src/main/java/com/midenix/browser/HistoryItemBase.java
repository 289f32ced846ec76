/*
 * Inflates the history_item layout into itself and keeps its title, address and icon views for the
 * list adapters.
 */
package com.midenix.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the bookmarks and history lists: icon, title and address.
 */
class HistoryItemBase extends LinearLayout {
    final Context mContext;
    final TextView titleView;
    final TextView urlView;
    final ImageView iconView;
    /**
     * Both url and id are left empty here for the code that fills the row to set.
     */
    String url;
    long id;

    HistoryItemBase(Context context) {
        super(context);
        mContext = context;
        // Inflating with this as the root attaches the layout's views, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.history_item, this);
        titleView = (TextView) findViewById(R.id.title);
        urlView = (TextView) findViewById(R.id.url);
        iconView = (ImageView) findViewById(R.id.favicon);
    }

    final String getTitle() {
        return titleView.getText().toString();
    }
}
