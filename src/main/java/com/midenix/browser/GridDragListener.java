package com.midenix.browser;

import com.midenix.browser.util.DragMarker;

/**
 * The move listener that EditMode gives each page's grid.
 */
final class GridDragListener implements DragMarker {

    final EditMode editMode;

    GridDragListener(EditMode editMode) {
        this.editMode = editMode;
    }
}
