/*
 * Sidebar panel that lists the available themes and applies the one the user picks. The
 * constructor builds a ThemeAdapter over the shared items list, and onFinishInflate must then find
 * the ListView child and style it by theme type. Only after that can setThemes copy the given
 * themes into items, wrap the adapter in a ListAdapterBinder and attach it. A click, or a released
 * touch passed on by ThemeTouchListener, reads the ThemeItem from the row's ViewHolder and sends
 * its id to the activity.
 */
package com.midenix.browser.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;
import com.midenix.listview.adapter.wrapper.ListAdapterBinder;

import java.util.ArrayList;

public class ThemeList extends RelativeLayout implements
		AdapterView.OnItemClickListener {

	private BrowserActivity activity;
	private ViewGroup container;
	private ThemeAdapter adapter;
	/**
	 * Backing list handed to the adapter at construction; setThemes refills this same list in
	 * place rather than replacing it.
	 */
	private ArrayList items = new ArrayList();
	private ListView listView;

	public ThemeList(Context context) {
		this(context, null);
	}

	public ThemeList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThemeList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if ((context instanceof BrowserActivity))
			this.activity = ((BrowserActivity) context);
		setSoundEffectsEnabled(false);
		this.adapter = new ThemeAdapter(this, context, this.items);
		// With automatic notification off, edits to items appear only after the explicit
		// notifyDataSetChanged in setThemes.
		this.adapter.setNotifyOnChange(false);
	}

	public final void setThemes(ArrayList themes) {
		int size = themes.size();
		this.items.clear();
		// Copies every entry, then on the pass where j reaches size it notifies and rebinds; an
		// empty list goes straight to the rebind and shows no rows.
		for (int j = 0;; j++) {
			if (j >= size) {
				this.adapter.notifyDataSetChanged();
				ListAdapterBinder binder = new ListAdapterBinder(
						this.adapter);
				binder.setListView(this.listView);
				this.listView.setAdapter(binder);
				return;
			}
			ThemeItem item = (ThemeItem) themes.get(j);
			this.items.add(item);
		}
	}

	protected void onFinishInflate() {
		this.container = ((ViewGroup) findViewById(R.id.theme_listview));
		if (!(this.container instanceof ListView))
			throw new IllegalArgumentException("missing RecentsView");
		this.listView = ((ListView) this.container);
		this.listView.setOnItemClickListener(this);
		Resources resources = getContext().getResources();
		// Types 0 and 3 share the default sidebar drawables; any other value keeps the ListView's
		// own selector and divider.
		switch (this.activity.getThemeType()) {
		default:
			return;
			
		case 0:
		case 3:
			this.listView.setSelector(resources
					.getDrawable(R.drawable.sidebar_list_selector));
			this.listView.setDivider(resources
					.getDrawable(R.drawable.sidebar_divide_line));
			return;
		case 1:
			this.listView.setSelector(resources
					.getDrawable(R.drawable.sidebar_list_selector_blue));
			this.listView.setDivider(resources
					.getDrawable(R.drawable.sidebar_divide_line_blue));
			return;
			
		case 2:
			this.listView.setSelector(resources
					.getDrawable(R.drawable.sidebar_list_selector_orange));
			this.listView.setDivider(resources
					.getDrawable(R.drawable.sidebar_divide_line_orange));
			return;
			
		}
	}

	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		if (gainFocus)
			this.listView.requestFocus();
	}

	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// Ignores parent, position and id and relies only on the row's tag, which is what lets
		// ThemeTouchListener call this with null and -1.
		ThemeItem item = ((ViewHolder) view.getTag()).item;
		this.activity.applyTheme(item.getId());
		this.activity.onThemeSelected();
	}
}
