package com.midenix.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * The side bar's history: one row per visited page (a Card with icon, title and address); a tap
 * opens the page and hides the side bar.
 */
public class HistoryList extends RelativeLayout implements AdapterView.OnItemClickListener {
    Context mContext;
    private BrowserActivity activity;
    ListView listView;
    private HistoryAdapter adapter;
    private int scrollPosition;

    public HistoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        activity = (BrowserActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) findViewById(R.id.history_listview);
        adapter = new HistoryAdapter(this, mContext);
        adapter.registerDataSetObserver(new HistoryDataObserver(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    static int getScrollPosition(HistoryList list) {
        return list.scrollPosition;
    }

    /** Shows the list from its newest row. */
    final void refresh() {
        scrollPosition = 0;
        post(new HistoryScrollTask(this));
    }

    final void refresh(List items) {
        adapter.clearTabs();
        adapter.addTabs(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Card card = ((HistoryViewHolder) view.getTag()).card;
        activity.openUrl(card.webUri);
        activity.hideSideBar();
    }
}
