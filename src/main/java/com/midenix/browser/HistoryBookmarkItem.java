package com.midenix.browser;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

/*
 * History item view with a star to bookmark its site.
 */
final class HistoryBookmarkItem extends HistoryItemBase {

    /**
     * The star for the bookmarks.
     */
    private CompoundButton starBox;

    /**
     *  The checked listener for the star.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * Copy the contents of this item to another HistoryBookmarkItem.
     */
    final void copyTo(HistoryBookmarkItem destination) {
        // The star is copied through setStarChecked, so copying never adds or removes a bookmark.
        destination.titleView.setText(titleView.getText());
        destination.urlView.setText(urlView.getText());
        destination.setStarChecked(starBox.isChecked());
        destination.iconView.setImageDrawable(iconView.getDrawable());
        destination.url = url;
        destination.id = id;
    }

    /**
     * Update the listener to check or uncheck the star icon and remove its
     * listener so we don't trigger the listener callback.
     */
    final void setStarChecked(boolean bookmarked) {
        // Detaching first keeps StarCheckedListener from writing to the bookmark database for this
        // change.
        starBox.setOnCheckedChangeListener(null);
        starBox.setChecked(bookmarked);
        starBox.setOnCheckedChangeListener(checkedListener);
    }

    final boolean isStarChecked() {
        return starBox.isChecked();
    }

    HistoryBookmarkItem(Context context) {
        super(context);

        starBox = (CompoundButton) findViewById(R.id.star);
        starBox.setVisibility(View.VISIBLE);
        // The listener is attached only in setStarChecked, so until that runs, taps on the star
        // leave bookmarks unchanged.
        checkedListener = new StarCheckedListener(this);
    }


}
