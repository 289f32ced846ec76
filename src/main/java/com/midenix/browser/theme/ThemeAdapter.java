/*
 * Binds ThemeItem entries to rows of the sidebar theme list, reusing inflated rows through a
 * ViewHolder kept as each row's tag. The theme type is read once from the BrowserActivity
 * singleton at construction, and it picks the label's normal text colour. Each row also gets a
 * fresh ThemeTouchListener. That listener reads this adapter's themeStyle and resources to
 * recolour the row while it is pressed, and passes a released touch to the owning ThemeList.
 */
package com.midenix.browser.theme;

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

public final class ThemeAdapter extends ArrayAdapter {
	final ThemeList themeList;
	private final LayoutInflater inflater;
	int themeStyle;
	Resources resources;

	public ThemeAdapter(ThemeList themeList, Context context, ArrayList themes) {
		super(context, 0, themes);
		this.themeList = themeList;
		this.inflater = LayoutInflater.from(context);
		// Cached here only, so a later theme change does not reach existing rows until a new
		// adapter is built; ThemeTouchListener reads this same field.
		this.themeStyle = BrowserActivity.getInstance().getThemeType();
		this.resources = context.getResources();
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.sidebar_theme_item,
					parent, false);
			holder = new ViewHolder(this.themeList, (byte) 0);
			holder.icon = ((ImageView) convertView
					.findViewById(R.id.theme_icon));
			holder.label = ((TextView) convertView
					.findViewById(R.id.theme_label));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Types 0 and 3 share the plain label colour, and 1 and 2 both use the orange one. Any
		// other value leaves whatever colour a recycled row already had.
		switch (this.themeStyle) {
		case 0:
		case 3:
			holder.label.setTextColor(this.resources.getColor(R.color.side_bar_label_color_normal));
			break;
		case 1:
			holder.label.setTextColor(this.resources.getColor(R.color.side_bar_label_color_normal_orange));
			break;
		case 2:
			holder.label.setTextColor(this.resources.getColor(R.color.side_bar_label_color_normal_orange));
			break;
		default:
			break;
		}
		convertView.setOnTouchListener(new ThemeTouchListener(this));
		ThemeItem item = (ThemeItem) getItem(position);
		holder.icon.setImageDrawable(item.getIcon());
		holder.label.setText(item.getLabel());
		holder.item = item;
		return convertView;
	}
}
