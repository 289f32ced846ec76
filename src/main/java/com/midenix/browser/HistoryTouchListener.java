/*
 * Touch handler for history sidebar rows that shows press feedback and opens the item on release.
 * On down it paints the row background and label in the pressed colors for the adapter's theme. On
 * up it restores a transparent background and the normal label color, then calls the list's
 * onItemClick with the row view. On cancel it restores the colors without opening anything. Every
 * event is consumed.
 */
package com.midenix.browser;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class HistoryTouchListener implements View.OnTouchListener {
    final HistoryAdapter adapter;

    HistoryTouchListener(HistoryAdapter owner) {
        adapter = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Expects the row root to be a RelativeLayout containing history_label; any other root
        // type throws ClassCastException.
        RelativeLayout row = (RelativeLayout)v;
        TextView label = (TextView)row.findViewById(R.id.history_label);
        // Move and other actions fall to default and leave the row's look as it is.
        switch(event.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_UP:
                row.setBackgroundColor(Color.TRANSPARENT);
                // Themes 1 and 2 restore the orange normal color and 0 and 3 the plain one,
                // matching HistoryAdapter's binding.
                switch(adapter.theme) {
                    default:
                        break;

                    case 0:
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal));
                        break;

                    case 1:
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal_orange));
                        break;

                    case 2:
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal_orange));
                        break;

                    case 3:
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal));
                        break;
                }
                // Passes null for the parent and -1 for both position and id, so onItemClick has
                // only the row view to work from.
                adapter.list.onItemClick(null, v, -1, -1L);
                break;

            case MotionEvent.ACTION_DOWN:
                // Pressed colors differ by theme: 1 uses the blue pressed background with the
                // orange pressed label, 2 uses the orange background and orange label, and 0 and 3
                // use the plain pressed pair.
                switch(adapter.theme) {
                    default:
                        break;

                    case 0:
                        row.setBackgroundColor(adapter.resources.getColor(R.color.side_bar_list_item_pressed));
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_pressed));
                        break;

                    case 1:
                        row.setBackgroundColor(adapter.resources.getColor(R.color.side_bar_list_item_pressed_blue));
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_pressed_orange));
                        break;

                    case 2:
                        row.setBackgroundColor(adapter.resources.getColor(R.color.side_bar_list_item_pressed_orange));
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_pressed_orange));
                        break;

                    case 3:
                        row.setBackgroundColor(adapter.resources.getColor(R.color.side_bar_list_item_pressed));
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_pressed));
                        break;
                }
                break;

            // A cancel, such as a parent list taking over a scroll, resets the look without
            // opening the item.
            case MotionEvent.ACTION_CANCEL:
                row.setBackgroundColor(Color.TRANSPARENT);
                switch(adapter.theme) {
                    default:
                        break;

                    case 0:
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal));
                        break;

                    case 1:
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal_orange));
                        break;

                    case 2:
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal_orange));
                        break;

                    case 3:
                        label.setTextColor(adapter.resources.getColor(R.color.side_bar_label_color_normal));
                        break;
                }
                break;
        }
        // Returning true on every event, including down, keeps the rest of the gesture coming to
        // this row, so up and cancel arrive here.
        return true;
    }
}
