/*
 * ArrayAdapter over the list AllApps2D passes in, drawing each AppDescriptor as a row with an icon
 * and a label. The theme and resources are read once at construction, so later theme changes do
 * not recolour rows. getView reuses recycled rows through their ItemHolder tag and rebinds the
 * icon, label, colour and touch listener on each call.
 */
package com.midenix.browser.local;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;

import java.util.ArrayList;

public final class RecentAppsAdapter extends ArrayAdapter {
    final AllApps2D owner;
    private final LayoutInflater mInflater;
    int labelTheme;
    Resources resources;

    public RecentAppsAdapter(AllApps2D owner, Context context, ArrayList apps) {
        // Resource id 0 is never inflated, because getView is overridden.
        super(context, 0, apps);
        this.owner = owner;

        mInflater = LayoutInflater.from(context);
        // BrowserActivity.getInstance() must be non-null when the adapter is built.
        labelTheme = BrowserActivity.getInstance().getThemeType();
        resources = owner.context.getResources();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sidebar_recent_apps_item, parent, false);
            holder = new ItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.label = (TextView) convertView.findViewById(R.id.app_label);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        switch (labelTheme) {
	  	case 0:
	  	case 3:
	  		holder.label.setTextColor(resources.getColor(R.color.side_bar_label_color_normal));
	  		break;
	  	case 1:
	  		holder.label.setTextColor(resources.getColor(R.color.side_bar_label_color_normal_orange));
	  		break;
	  	case 2:
	  		holder.label.setTextColor(resources.getColor(R.color.side_bar_label_color_normal_orange));
	  		break;
			default:
				break;
        }

        // A new listener is set on every bind and replaces the recycled row's previous one.
        convertView.setOnTouchListener(new ItemTouchListener(this));
        final AppDescriptor item = (AppDescriptor) getItem(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.label.setText(item.getLabel());
        // Rebinding item here makes a recycled row launch its current entry rather than the one it
        // was first built for.
        holder.item = item;
        return convertView;
    }
}
