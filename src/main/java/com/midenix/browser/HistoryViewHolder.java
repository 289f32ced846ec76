/*
 * Per-row holder stored in a history row's tag; it caches the icon and label views and the Card
 * bound to the row.
 */
package com.midenix.browser;

import android.widget.ImageView;
import android.widget.TextView;

final class HistoryViewHolder {
    final HistoryList list;
    ImageView icon;
    TextView label;
    Card card;

    HistoryViewHolder(HistoryList owner)
    {
       list = owner;
    }
}
