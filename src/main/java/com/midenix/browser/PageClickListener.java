package com.midenix.browser;

import android.view.View;

/**
 * A tap on a page outside its cards ends edit mode.
 */
final class PageClickListener implements View.OnClickListener {

    final EditMode editMode;

    PageClickListener(EditMode editMode) {
        this.editMode = editMode;
    }

    @Override
    public final void onClick(View v) {
        editMode.cancelDrag();
    }
}
