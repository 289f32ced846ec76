package com.midenix.browser;

import com.midenix.browser.util.OnTriggerListener;

/**
 * On a page change in edit mode, the page now shown takes the edit state.
 */
final class PageChangeListener implements OnTriggerListener {

    final EditMode editMode;

    PageChangeListener(EditMode editMode) {
        this.editMode = editMode;
    }

    @Override
    public final void onTrigger() {
        if (editMode.editModeOn) {
            editMode.setDragEnabled(true);
        }
    }
}
