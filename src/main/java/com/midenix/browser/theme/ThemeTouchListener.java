package com.midenix.browser.theme;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenix.browser.R;

/**
 * Gives theme rows pressed feedback and turns a release into a selection. onTouch always returns
 * true, so the ListView's own item click never fires for these rows.
 */
final class ThemeTouchListener implements View.OnTouchListener {
	final ThemeAdapter adapter;

	ThemeTouchListener(ThemeAdapter paramThemeAdapter) {
		this.adapter = paramThemeAdapter;
	}

	/**
	 * The row must be a RelativeLayout containing theme_label, otherwise the cast throws.
	 */
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		TextView localTextView = (TextView) ((RelativeLayout) paramView)
				.findViewById(R.id.theme_label);
		// Moves and any other action change nothing.
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (this.adapter.themeStyle) {
			case 0:
			case 3:
				paramView.setBackgroundColor(this.adapter.resources.getColor(R.color.side_bar_list_item_pressed));
				localTextView.setTextColor(this.adapter.resources.getColor(R.color.side_bar_label_color_pressed));
				break;
			case 1:
				paramView.setBackgroundColor(this.adapter.resources.getColor(R.color.side_bar_list_item_pressed_blue));
				localTextView.setTextColor(this.adapter.resources.getColor(R.color.side_bar_label_color_pressed_orange));
				break;
			case 2:
				paramView.setBackgroundColor(this.adapter.resources.getColor(R.color.side_bar_list_item_pressed_orange));
				localTextView.setTextColor(this.adapter.resources.getColor(R.color.side_bar_label_color_pressed_orange));
				break;
			default:
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clears the pressed highlight.
			paramView.setBackgroundColor(Color.TRANSPARENT);
			switch (this.adapter.themeStyle) {
			case 0:
			case 3:
				localTextView.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal));
				break;
			case 1:
				localTextView.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal_orange));
				break;
			case 2:
				localTextView.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal_orange));
				break;
			default:
				break;
			}
			// A released touch counts as a click on the item
			this.adapter.themeList.onItemClick(null, paramView,
					-1, -1L);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel restores the normal look like up does, but selects nothing.
			paramView.setBackgroundColor(Color.TRANSPARENT);
			switch (this.adapter.themeStyle) {
			case 0:
			case 3:
				localTextView.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal));
				break;
			case 1:
				localTextView.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal_orange));
				break;
			case 2:
				localTextView.setTextColor(this.adapter.resources
						.getColor(R.color.side_bar_label_color_normal_orange));
				break;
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
