/*
 * Keeps its own item list, which addTabs fills and clearTabs empties; subclasses build the row
 * views.
 */
package com.midenix.browser.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items (tabs, history cards) whose rows the subclass builds. Item ids are
 * positions.
 */
public abstract class BaseTabAdapter extends BaseAdapter {
    protected final Context context;
    private final ArrayList items = new ArrayList();

    public BaseTabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final void addTabs(List tabs) {
        items.addAll(tabs);
        notifyDataSetChanged();
    }

    public final void clearTabs() {
        // Does not notify, so clearing and then calling addTabs gives a single refresh.
        items.clear();
    }

    public final void removeTab(Object tab) {
        // Removes the first equal item and notifies only when one was found.
        if (items.remove(tab)) {
            notifyDataSetChanged();
        }
    }
}
