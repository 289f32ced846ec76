/*
 * Handles taps on the cards of a home-page grid page.
 */
package com.midenix.browser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.midenix.browser.util.UiState;

/**
 * A tap on a card opens it; the "+" slot offers what to add; in edit mode a tap ends it.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {

    final EditMode editMode;

    GridItemClickListener(EditMode editMode) {
        this.editMode = editMode;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // While editing, a tap only cancels the drag, even on a card.
        if (editMode.editModeOn) {
            editMode.cancelDrag();
            return;
        }
        // A null item is the "+" slot; any card is opened.
        Card card = (Card) parent.getAdapter().getItem(position);
        if (card != null) {
            editMode.openCard(card);
            return;
        }
        // Records the current page in UiState before the choice popup opens.
        UiState.currentPage = editMode.scrollLayout.getCurrentPage();
        // The last argument makes the popup focusable, so it takes key and touch input until it is
        // dismissed.
        PopupWindow popup = new PopupWindow(editMode.createChoosePopupView(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(view);
        // Kept in editMode.choosePopup so other code can reach the open popup.
        editMode.choosePopup = popup;
    }
}
