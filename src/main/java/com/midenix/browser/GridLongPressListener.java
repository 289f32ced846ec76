package com.midenix.browser;

import com.midenix.browser.util.OnItemMoveListener;

/**
 * Drag events of a page's grid: 1 a long press starts a drag (and edit mode), 0 the dragged card
 * went to page param, 4 the drag ended.
 */
final class GridLongPressListener implements OnItemMoveListener {

    final EditMode editMode;

    GridLongPressListener(EditMode editMode) {
        this.editMode = editMode;
    }

    @Override
    public final void onItemMove(int state, int param) {
        switch (state) {
            case 0:
                editMode.scrollLayout.scrollToPage(param);
                break;
            case 1:
                editMode.dragActive = true;
                if (!editMode.editModeOn) {
                    editMode.setDragEnabled(true);
                }
                break;
            case 4:
                editMode.dragActive = false;
                break;
            default:
        }
    }
}
