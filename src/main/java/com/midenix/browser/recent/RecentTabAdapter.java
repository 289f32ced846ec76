/*
 * Builds each row of the recent-tabs list. It inflates or reuses a row, fills a fresh ViewHolder
 * and colors the label by theme. It marks the current tab with the light background and delete
 * button, then hands thumbnail loading to the owning RecentTabListView. Delete clicks go to that
 * list view, which runs the close animation. The theme is read once at construction, so rows made
 * later still use that theme.
 */
package com.midenix.browser.recent;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;
import com.midenix.browser.Tab;
import com.midenix.browser.ui.BaseTabAdapter;
import com.midenix.browser.ui.MarqueeTextView;

public final class RecentTabAdapter extends BaseTabAdapter {
    final RecentTabListView owner;
    private final LayoutInflater inflater;
    /**
     * Theme type captured once from the activity; a later theme change does not reach rows built
     * by this adapter.
     */
    private int theme;
    private Resources resources;

    public RecentTabAdapter(RecentTabListView listview, Context context) {
        super(context);
        owner = listview;
        inflater = LayoutInflater.from(context);
        theme = BrowserActivity.getInstance().getThemeType();
        resources = listview.mContext.getResources();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        Log.d("RecentTabListView", "getView(): position=" + position);

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.sidebar_recent_item, parent, false);
        }

        Tab tab = (Tab) getItem(position);

        // A new holder is made and tagged on every call, even for a reused row, so the old tag is
        // never read back.
        ViewHolder viewHolder = new ViewHolder();
        view.setTag(viewHolder);
        viewHolder.thumbnailView = view.findViewById(R.id.web_thumbnail);

        viewHolder.imageView = ((ImageView) view.findViewById(R.id.web_thumbnail_image));
        viewHolder.backgroundView
                = ((ImageView) view.findViewById(R.id.web_thumbnail_background));

        viewHolder.deleteButton
                = ((ImageView) view.findViewById(R.id.web_thumbnail_del));

        // Every delete button shares the list view as its listener; its onClick climbs the view
        // tree from the button to find the row to animate.
        viewHolder.deleteButton.setOnClickListener(owner);

        viewHolder.labelView
                = ((MarqueeTextView) view.findViewById(R.id.web_label));

        // Types 0 and 3 use the normal label color, and 1 and 2 the orange one. Any other value
        // leaves whatever color the row already had.
        switch (theme) {
            case 0:
            case 3:
                viewHolder.labelView.setTextColor(resources.getColor(R.color.side_bar_label_color_normal));
                break;
            case 1:
                viewHolder.labelView.setTextColor(resources.getColor(R.color.side_bar_label_color_normal_orange));
                break;
            case 2:
                viewHolder.labelView.setTextColor(resources.getColor(R.color.side_bar_label_color_normal_orange));
                break;
            default:
                break;
        }

        // Highlight the current tab
        if (owner.browser.getTabControl().getCurrentIndex() == position) {
            viewHolder.backgroundView.setBackgroundResource(R.drawable.sidebar_web_review_light);
            viewHolder.deleteButton.setBackgroundResource(R.drawable.sidebar_web_review_del_light_selector);
        } else {
            viewHolder.backgroundView.setBackgroundResource(R.drawable.sidebar_web_review_normal);
            viewHolder.deleteButton.setBackgroundResource(R.drawable.sidebar_web_review_del_normal_selector);
        }

        // A null tab leaves the label, description and image from whatever row was reused.
        if (tab != null) {
            String url = tab.getUrl();
            String title = tab.getTitle();

            // Falls back to the URL when the tab has no title; the URL also becomes the
            // thumbnail's content description.
            viewHolder.labelView.setText(title != null ? title : url);
            viewHolder.thumbnailView.setContentDescription(url);

            // On a memory-cache miss this may capture the page synchronously, so building a row
            // can be slow.
            owner.showThumbnail(viewHolder, url);
        }

        return view;
    }

}
