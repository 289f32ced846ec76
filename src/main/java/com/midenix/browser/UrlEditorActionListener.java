package com.midenix.browser;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's Go or Enter does what the go button does.
 */
final class UrlEditorActionListener implements TextView.OnEditorActionListener {

    final TitleBar titleBar;

    UrlEditorActionListener(TitleBar owner) {
        titleBar = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter from a hardware keyboard comes as a down and an up event: only the down acts.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            new GoClickListener(titleBar).onClick(v);
        }
        return true;
    }
}
