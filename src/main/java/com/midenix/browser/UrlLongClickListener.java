package com.midenix.browser;

import android.view.View;

/**
 * A long press on the url field selects the whole address; the field's own selection actions
 * follow.
 */
final class UrlLongClickListener implements View.OnLongClickListener {

    final TitleBar titleBar;

    UrlLongClickListener(TitleBar owner) {
        titleBar = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        titleBar.urlEdit.selectAll();
        return false;
    }
}
