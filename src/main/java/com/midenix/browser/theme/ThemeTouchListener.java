/*
 * Gives each theme row its own pressed look and turns a released touch into a theme pick. On
 * ACTION_DOWN it sets a pressed background and label colour chosen by the adapter's themeStyle. On
 * ACTION_UP or ACTION_CANCEL it clears the background and restores the normal label colour. Only
 * ACTION_UP then calls the ThemeList's onItemClick with the touched row.
 */
package com.midenix.browser.theme;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenix.browser.R;

final class ThemeTouchListener implements View.OnTouchListener {
	final ThemeAdapter adapter;

	ThemeTouchListener(ThemeAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		// The cast requires the row root from sidebar_theme_item to be a RelativeLayout that
		// contains the theme_label view.
		TextView label = (TextView) ((RelativeLayout) view)
				.findViewById(R.id.theme_label);
		// Moves and any other action change nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Type 1 pairs a blue pressed background with the orange pressed label colour, while
			// type 2 uses orange for both.
			switch (this.adapter.themeStyle) {
			case 0:
			case 3:
				view.setBackgroundColor(this.adapter.resources.getColor(R.color.side_bar_list_item_pressed));
				label.setTextColor(this.adapter.resources.getColor(R.color.side_bar_label_color_pressed));
				break;
			case 1:
				view.setBackgroundColor(this.adapter.resources.getColor(R.color.side_bar_list_item_pressed_blue));
				label.setTextColor(this.adapter.resources.getColor(R.color.side_bar_label_color_pressed_orange));
				break;
			case 2:
				view.setBackgroundColor(this.adapter.resources.getColor(R.color.side_bar_list_item_pressed_orange));
				label.setTextColor(this.adapter.resources.getColor(R.color.side_bar_label_color_pressed_orange));
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clears the pressed highlight.
			view.setBackgroundColor(Color.TRANSPARENT);
			switch (this.adapter.themeStyle) {
			case 0:
			case 3:
				label.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal));
				break;
			case 1:
				label.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal_orange));
				break;
			case 2:
				label.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal_orange));
				break;
			default:
				break;
			}
			// A released touch counts as a click on the item
			this.adapter.themeList.onItemClick(null, view,
					-1, -1L);
			break;
		case MotionEvent.ACTION_CANCEL:
			view.setBackgroundColor(Color.TRANSPARENT);
			switch (this.adapter.themeStyle) {
			case 0:
			case 3:
				label.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal));
				break;
			case 1:
				label.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal_orange));
				break;
			case 2:
				label.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal_orange));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returning true for every action, ACTION_DOWN included, is what keeps this row receiving
		// the rest of the gesture, so the UP and CANCEL branches get to run.
		return true;
	}
}
