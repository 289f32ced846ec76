package com.midenix.browser;

import android.view.View;
import android.widget.AdapterView;

/**
 * A suggestion selected with the keys shows the go image: there is an address to load.
 */
final class SuggestionSelectedListener implements AdapterView.OnItemSelectedListener {

    final TitleBar titleBar;

    SuggestionSelectedListener(TitleBar owner) {
        titleBar = owner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        titleBar.showCancelIcon = false;
        titleBar.updateGoButtonBackground(titleBar.goButton);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
