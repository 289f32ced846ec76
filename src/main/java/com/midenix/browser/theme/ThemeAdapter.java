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

/**
 * Builds ThemeList rows. Resource id 0 goes to ArrayAdapter because getView inflates
 * sidebar_theme_item itself.
 */
public final class ThemeAdapter extends ArrayAdapter {
	final ThemeList themeList;
	private final LayoutInflater inflater;
	int themeStyle;
	Resources resources;

	public ThemeAdapter(ThemeList paramThemeList, Context paramContext, ArrayList paramArrayList) {
		super(paramContext, 0, paramArrayList);
		this.themeList = paramThemeList;
		this.inflater = LayoutInflater.from(paramContext);
		// The style is read once, so rows keep these colors until a new adapter is built.
		// BrowserActivity.getInstance() must be non-null here.
		this.themeStyle = BrowserActivity.getInstance().getThemeType();
		this.resources = paramContext.getResources();
	}

	/**
	 * Recycled rows reuse the ViewHolder in their tag. Color, touch listener and bound item are
	 * set on every call so a reused row never keeps its previous theme.
	 */
	public final View getView(int paramInt, View paramView,
			ViewGroup paramViewGroup) {
		ViewHolder localViewHolder;
		if (paramView == null) {
			paramView = this.inflater.inflate(R.layout.sidebar_theme_item,
					paramViewGroup, false);
			localViewHolder = new ViewHolder(this.themeList, (byte) 0);
			localViewHolder.icon = ((ImageView) paramView
					.findViewById(R.id.theme_icon));
			localViewHolder.label = ((TextView) paramView
					.findViewById(R.id.theme_label));
			paramView.setTag(localViewHolder);
		} else {
			localViewHolder = (ViewHolder) paramView.getTag();
		}
		switch (this.themeStyle) {
		case 0:
		case 3:
			localViewHolder.label.setTextColor(this.resources.getColor(R.color.side_bar_label_color_normal));
			break;
		case 1:
			localViewHolder.label.setTextColor(this.resources.getColor(R.color.side_bar_label_color_normal_orange));
			break;
		case 2:
			localViewHolder.label.setTextColor(this.resources.getColor(R.color.side_bar_label_color_normal_orange));
			break;
		default:
			break;
		}
		// Each bind installs a new listener, replacing the old one. That listener also performs
		// the selection on release.
		paramView.setOnTouchListener(new ThemeTouchListener(this));
		ThemeItem localThemeItem = (ThemeItem) getItem(paramInt);
		localViewHolder.icon.setImageDrawable(localThemeItem.getIcon());
		localViewHolder.label.setText(localThemeItem.getLabel());
		localViewHolder.item = localThemeItem;
		return paramView;
	}
}
