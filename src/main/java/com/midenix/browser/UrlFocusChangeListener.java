package com.midenix.browser;

import android.view.View;

/**
 * When the url field loses focus while the editor is open, the editor closes.
 */
final class UrlFocusChangeListener implements View.OnFocusChangeListener {

    final TitleBar titleBar;

    UrlFocusChangeListener(TitleBar owner) {
        titleBar = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && titleBar.isUrlEditorVisible()) {
            titleBar.hideUrlEditor();
        }
    }
}
