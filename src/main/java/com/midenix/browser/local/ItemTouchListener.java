/*
 * Touch listener that every list row gets from RecentAppsAdapter. A press colours the row and
 * label according to the adapter's labelTheme. A release clears the background, restores the label
 * colour and launches the app through the owner's onItemClick, while a cancel restores the colours
 * without launching. It returns true for every event, so the row's own touch handling never runs
 * and launching happens only here.
 */
package com.midenix.browser.local;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenix.browser.R;

final class ItemTouchListener implements View.OnTouchListener {
    final RecentAppsAdapter adapter;

    ItemTouchListener(RecentAppsAdapter owner) {
        this.adapter = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The row root must be a RelativeLayout holding app_label, as in sidebar_recent_apps_item;
        // any other root type throws ClassCastException.
        TextView label = (TextView)((RelativeLayout) v).findViewById(R.id.app_label);
    	final int action = event.getAction();
        switch (action) {

        case MotionEvent.ACTION_DOWN:
        	// Themes 0 and 3 share their colours, while 1 and 2 each have their own pressed
        	// background; any other value leaves the row unchanged.
        	switch (adapter.labelTheme) {
        	case 0:
        	case 3:
        		v.setBackgroundColor(adapter.resources.getColor(R.color.side_bar_list_item_pressed));
        		label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_pressed));
                break;
        	case 1:
        		v.setBackgroundColor(adapter.resources.getColor(R.color.side_bar_list_item_pressed_blue));
        		label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_pressed_orange));
                break;
        	case 2:
        		v.setBackgroundColor(adapter.resources.getColor(R.color.side_bar_list_item_pressed_orange));
        		label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_pressed_orange));
            	break;
			default:
				break;
			}
            break;

        // No position check is made, so any ACTION_UP delivered to the row launches it; the null
        // parent and the -1 values passed along are only logged by onItemClick.
        case MotionEvent.ACTION_UP:
            v.setBackgroundColor(Color.TRANSPARENT);
            switch (adapter.labelTheme) {
            case 0:
            case 3:
            	label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal)); break;
            case 1:
            	label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal_orange)); break;
            case 2:
            	label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal_orange)); break;
			default:
				break;
            }
            // A release on the item launches it
            adapter.owner.onItemClick(null, v, -1, -1);
            break;

        // Cancel resets the colours the same way a release does, but does not launch.
        case MotionEvent.ACTION_CANCEL:
        	v.setBackgroundColor(Color.TRANSPARENT);
            switch (adapter.labelTheme) {
            case 0:
            case 3:
            	label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal)); break;
            case 1:
            	label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal_orange)); break;
            case 2:
            	label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal_orange)); break;
            default:
                break;
            }
            break;

        default:
            break;
        }
        return true;
    }
}
