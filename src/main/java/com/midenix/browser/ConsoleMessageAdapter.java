/*
 * List adapter that holds web console messages in a Vector and shows each as a two-line row:
 * source id and line number on top, message text below. The message text is colored by its level.
 * Adding or clearing messages notifies attached list views to redraw. Rows are display only, since
 * no item reports itself enabled.
 */
package com.midenix.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Vector;

final class ConsoleMessageAdapter extends BaseAdapter implements ListAdapter {
    /**
     * ConsoleMessage objects in arrival order; list positions index straight into this Vector.
     */
    private Vector messages;
    private LayoutInflater inflater;

    public ConsoleMessageAdapter(Context context) {
        messages = new Vector();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Maps each message level ordinal to the index used by the color switch in getView
    private static int[] getLevelIndexMap() {
        // Built on the first call and cached in the static field. The array is sized to the
        // runtime enum, so any level left unset keeps 0 and gets the default color.
        int[] indices = levelIndexMap;
        if (indices == null) {
            indices = new int[ConsoleMessage.MessageLevel.values().length];
            // Each assignment catches NoSuchFieldError, so a level constant missing from the
            // platform's enum leaves its slot at 0 instead of failing the whole map.
            try {
                indices[ConsoleMessage.MessageLevel.DEBUG.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                indices[ConsoleMessage.MessageLevel.ERROR.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                indices[ConsoleMessage.MessageLevel.LOG.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                indices[ConsoleMessage.MessageLevel.TIP.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                indices[ConsoleMessage.MessageLevel.WARNING.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            levelIndexMap = indices;
        }
        return indices;
    }

    /**
     * Cache for getLevelIndexMap; null until the first call.
     */
    private static int[] levelIndexMap;

    public final void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    public final void add(ConsoleMessage message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Reported false together with isEnabled, so the list treats no row as clickable.
        return false;
    }

    @Override
    public final int getCount() {
        return messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because add is the only way into the private Vector, and it takes only
        // ConsoleMessage.
        ConsoleMessage message = (ConsoleMessage) messages.get(position);
        View view = null;

        // A null element yields a null view.
        if (message != null) {
            // Reuses convertView when one is given, since every row uses the same two-line layout.
            view = convertView;
            if (view == null) {
                view = inflater.inflate(android.R.layout.two_line_list_item, parent, false);
            }
            TextView sourceView = (TextView) view.findViewById(android.R.id.text1);
            TextView messageView = (TextView) view.findViewById(android.R.id.text2);
            sourceView.setText(message.sourceId() + ":" + message.lineNumber());
            messageView.setText(message.message());
            // Example: ERROR maps to 4 and is drawn red, TIP maps to 1 and is drawn blue, and
            // WARNING maps to 3 and is drawn amber (255,192,0). LOG (2), DEBUG (5) and any
            // unmapped level (0) fall to light gray.
            switch (getLevelIndexMap()[message.messageLevel().ordinal()]) {
                case 4:
                    messageView.setTextColor(Color.RED);
                    break;

                case 1:
                    messageView.setTextColor(Color.BLUE);
                    break;

                default:
                    messageView.setTextColor(Color.LTGRAY);
                    break;

                case 3:
                    messageView.setTextColor(Color.rgb(255, 192, 0));
                    break;
            }
        }

        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isEnabled(int position) {
        return false;
    }

}
