package com.midenix.browser;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.midenix.browser.provider.BookmarkStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The url field's suggestions: the visited pages and bookmarks of BookmarkStore, each shown with
 * its title and address. refresh() reloads them from the store; the filter keeps those whose
 * address or title holds the typed text, and an empty field (the cancel image) keeps them all.
 */
final class SuggestionAdapter extends BaseAdapter implements Filterable {

    final TitleBar titleBar;
    private final BrowserActivity activity;
    /** Every suggestion as {url, title}, and the ones the last filter kept. */
    private List<String[]> all = new ArrayList<String[]>();
    private List<String[]> shown = all;

    SuggestionAdapter(TitleBar owner, BrowserActivity activity) {
        titleBar = owner;
        this.activity = activity;
    }

    /** Reloads the suggestions from the store. */
    final void refresh() {
        all = BookmarkStore.getSuggestions(activity.getContentResolver());
        shown = all;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return shown.size();
    }

    /** The suggestion's address, which also goes in the field when it is chosen. */
    @Override
    public final Object getItem(int position) {
        return shown.get(position)[0];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.two_line_list_item, parent, false);
        String[] item = shown.get(position);
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(TextUtils.isEmpty(item[1]) ? item[0] : item[1]);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item[0]);
        return view;
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String[]> source = all;
            List<String[]> kept = new ArrayList<String[]>();
            String typed = constraint == null ? ""
                    : constraint.toString().trim().toLowerCase(Locale.ROOT);
            for (String[] item : source) {
                if (item[0].toLowerCase(Locale.ROOT).contains(typed)
                        || (item[1] != null && item[1].toLowerCase(Locale.ROOT).contains(typed))) {
                    kept.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = kept;
            results.count = kept.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shown = (List<String[]>) results.values;
            notifyDataSetChanged();
            // the go button shows cancel while the field is empty
            titleBar.showCancelIcon = TextUtils.isEmpty(constraint);
            titleBar.updateGoButtonBackground(titleBar.goButton);
        }
    };
}
