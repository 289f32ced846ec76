package com.midenix.browser;

import android.view.View;

/**
 * The url field's clear button: empties the field, so the go button shows its cancel image.
 */
final class UrlClearClickListener implements View.OnClickListener {

    final TitleBar titleBar;

    UrlClearClickListener(TitleBar owner) {
        titleBar = owner;
    }

    @Override
    public final void onClick(View v) {
        titleBar.setUrlAndTitle("");
    }
}
