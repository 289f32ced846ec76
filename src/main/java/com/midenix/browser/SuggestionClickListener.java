package com.midenix.browser;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped suggestion closes the editor and loads its address in the current tab.
 */
final class SuggestionClickListener implements AdapterView.OnItemClickListener {

    final TitleBar titleBar;

    SuggestionClickListener(TitleBar owner) {
        titleBar = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = (String) titleBar.suggestionAdapter.getItem(position);
        titleBar.hideUrlEditor();
        titleBar.activity.openUrl(url);
    }
}
