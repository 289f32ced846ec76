/*
 * Row view references filled by RecentTabAdapter.getView; showThumbnail reads imageView from it.
 */
package com.midenix.browser.recent;

import android.view.View;
import android.widget.ImageView;

import com.midenix.browser.ui.MarqueeTextView;

final class ViewHolder {
    View thumbnailView;
    ImageView imageView;

    ImageView backgroundView;

    ImageView deleteButton;
    MarqueeTextView labelView;
}
