/*
 * Forwards count, items, ids, views and observer registration to the wrapped adapter, so wrappers
 * stack around one data adapter; setListView walks down the stack handing each wrapper the same
 * list.
 */
package com.midenix.listview.adapter.wrapper;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Wraps an adapter and passes everything on to it, so that wrappers can be stacked; setListView
 * hands the list to every wrapper in the stack.
 */
public class ListAdapterBinder extends BaseAdapter {
    protected final BaseAdapter adapter;
    protected ListView listView;

    public ListAdapterBinder(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // The recursion stops at the first adapter that is not a wrapper.
        if (adapter instanceof ListAdapterBinder) {
            ((ListAdapterBinder) adapter).setListView(listView);
        }
    }

    /**
     * Methods not overridden here, such as getViewTypeCount and hasStableIds, keep BaseAdapter's
     * defaults rather than asking the wrapped adapter.
     */
    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers land on the wrapped adapter, so a change reaches the list only when the
        // innermost adapter announces it.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
