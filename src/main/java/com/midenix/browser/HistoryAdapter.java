/*
 * Adapter for the history sidebar list that binds each Card's icon and name into a reusable row.
 * It colors the label by the activity's theme number, read once at construction. Each row gets a
 * HistoryTouchListener for press highlighting and click dispatch, and that listener reads this
 * adapter's theme and resources fields.
 */
package com.midenix.browser;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenix.browser.ui.BaseTabAdapter;

public final class HistoryAdapter extends BaseTabAdapter {
    final HistoryList list;
    private final LayoutInflater inflater;
    /**
     * Theme numbers 0 to 3 pick label colors; any other value leaves the color from the layout.
     */
    int theme;
    Resources resources;

    public HistoryAdapter(HistoryList owner, Context context) {
        super(context);
        list = owner;
        inflater = LayoutInflater.from(context);
        theme = BrowserActivity.getInstance().getThemeType();
        resources = owner.mContext.getResources();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        Card card;

        // Inflates a row only when no recycled view is given, and stores a holder in its tag so
        // later binds skip findViewById.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.sidebar_history_item, parent, false);
            holder = new HistoryViewHolder(list);
            holder.icon = (ImageView)convertView.findViewById(R.id.history_icon);
            holder.label = (TextView)convertView.findViewById(R.id.history_label);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder)convertView.getTag();
        }

        // Themes 1 and 2 use the orange normal label color, and 0 and 3 use the plain one. The
        // color is set on every bind, so a recycled row's label returns to normal.
        switch(theme) {
            default:
                break;

            case 0:
                holder.label.setTextColor(resources.getColor(R.color.side_bar_label_color_normal));
                break;

            case 1:
                holder.label.setTextColor(resources.getColor(R.color.side_bar_label_color_normal_orange));
                break;

            case 2:
                holder.label.setTextColor(resources.getColor(R.color.side_bar_label_color_normal_orange));
                break;

            case 3:
                holder.label.setTextColor(resources.getColor(R.color.side_bar_label_color_normal));
                break;
        }
        // A new listener is attached on every bind. It consumes every touch, so the row's own
        // click handling does not run.
        convertView.setOnTouchListener(new HistoryTouchListener(this));
        card = (Card)getItem(position);
        holder.icon.setImageBitmap(card.icon);
        holder.label.setText(card.name);
        // Keeps the bound card on the holder, which stays reachable from the row's tag.
        holder.card = card;
        return convertView;
    }
}
