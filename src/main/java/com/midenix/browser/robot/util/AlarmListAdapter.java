/*
 * CursorAdapter that shows alarm rows as a title and a formatted time, greying rows whose time has
 * already passed. Each row view is inflated from the alarm list item layout and filled in
 * bindView. Content changes also invalidate the data set, so attached views drop their current
 * rows.
 */
package com.midenix.browser.robot.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.midenix.browser.R;

/**
 * 闹钟列表适配器
 */
public final class AlarmListAdapter extends CursorAdapter {
    private Context context;
    private LayoutInflater inflater;

    public AlarmListAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {

        TextView title = (TextView) view.findViewById(R.id.title);
        TextView time = (TextView) view.findViewById(R.id.time);

        // Reads by position, assuming the cursor's columns follow AlarmColumns.projection order:
        // title at 4, time at 3.
        String titleText = cursor.getString(4);
        String timeText = cursor.getString(3);

        title.setText(titleText);
        // The time column holds epoch milliseconds as text; a non-numeric value makes parseLong
        // throw.
        time.setText(RobotUtils.formatDateTime(Long.parseLong(timeText)));

        ColorStateList colorON = context.getResources().getColorStateList(R.drawable.popup_txt_color);
        ColorStateList colorOFF = context.getResources().getColorStateList(R.drawable.popup_txt_color_b);
        long current = System.currentTimeMillis();

        // Strictly past alarms use the OFF color, and an alarm due exactly now still shows as ON.
        // E.g. time 1000 with now 1001 is OFF, with now 1000 it is ON.
        if (current > Long.parseLong(timeText)) {
            title.setTextColor(colorOFF);
            time.setTextColor(colorOFF);
        } else {
            title.setTextColor(colorON);
            time.setTextColor(colorON);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {

        return inflater.inflate(R.layout.editmode_alarm_list_item, parent, false);
    }

    @Override
    protected final void onContentChanged() {
        super.onContentChanged();
        // After the standard requery handling, also tells attached views their data is no longer
        // valid.
        notifyDataSetInvalidated();
    }

}
