package com.midenix.browser.view;

import android.view.View;

/**
 * One button of the quick controls.
 */
public final class PieMenuItem {

    private final View view;

    public PieMenuItem(View view) {
        this.view = view;
    }

    public final View getView() {
        return view;
    }
}
