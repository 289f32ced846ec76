package com.midenix.browser;

import android.view.View;

/**
 * A tap on the url field brings back the keyboard and the suggestions.
 */
final class UrlClickListener implements View.OnClickListener {

    final TitleBar titleBar;

    UrlClickListener(TitleBar owner) {
        titleBar = owner;
    }

    @Override
    public final void onClick(View v) {
        titleBar.urlEdit.showIme();
    }
}
