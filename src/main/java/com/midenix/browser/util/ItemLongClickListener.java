/*
 * Starts a card drag on long press in a DragGrid. It builds a drag bitmap from the card's icon and
 * passes it, with the captured touch point and the cell's bounds, to the enclosing ScrollLayout.
 * It then points that layout at the current page's grid and hides the pressed cell.
 * UiState.dragActive is raised first and is lowered again if the slot holds no card.
 */
package com.midenix.browser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.midenix.browser.Card;
import com.midenix.browser.R;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final MotionEvent event;
	final DragGrid grid;

	ItemLongClickListener(DragGrid grid, MotionEvent event) {
		this.grid = grid;
		this.event = event;
	}

	public final boolean onItemLongClick(AdapterView adapterView, View view,
			int itemPosition, long id) {
		UiState.dragActive = true;
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		grid.pressedPosition = itemPosition;
		grid.draggedPosition = itemPosition;
		if (grid.pressedPosition != -1) {
			view = (ViewGroup) grid.getChildAt(
					grid.pressedPosition - grid.getFirstVisiblePosition());
			Card card = (Card) adapterView
					.getAdapter().getItem(grid.draggedPosition);
			// A null entry is the add slot, so nothing is dragged.
			if (card == null) {
				UiState.dragActive = false;
				return false;
			} else {
				Bitmap bitmap;
				Bitmap cardIcon;
				bitmap = null;
				cardIcon = BrowserUtil.loadCardIcon(grid.context, card);
				// Without a card icon the default drawable is used. With one, density up to 1.2
				// copies it whole, and anything higher crops 8 pixels from each edge and sets
				// density 300.
				if (cardIcon == null) {
					bitmap = BitmapFactory.decodeResource(grid.getResources(),
							R.drawable.editmode_default_item_icon);
					// The default icon loses 8 pixels on every edge, then gets density 300 at
					// screen density 2 or more, else 230.
					bitmap = Bitmap.createBitmap(bitmap, 8, 8,
							bitmap.getWidth() - 16, bitmap.getHeight() - 16);
					if (UiState.density >= 2D)
						bitmap.setDensity(300);
					else
						bitmap.setDensity(230);
				} else if (UiState.density <= 1.2D)
					bitmap = Bitmap.createBitmap(
							cardIcon, 0, 0,
							cardIcon.getWidth(),
							cardIcon.getHeight());
				else {
					bitmap = Bitmap
							.createBitmap(cardIcon, 8, 8,
									cardIcon.getWidth() - 16,
									cardIcon.getHeight() - 16);
					bitmap.setDensity(300);
				}
				
				// The cast needs the grid to sit two levels below a ScrollLayout.
				ScrollLayout scrollLayout = (ScrollLayout) grid.getParent().getParent();
				scrollLayout.startDrag(itemPosition, bitmap, touchX, touchY,
						view.getLeft(), view.getTop(), view.getHeight());
				scrollLayout.currentGrid = (DragGrid) scrollLayout
						.getEditMode().grids.get(UiState.currentPage);
				grid.dragCallback.onItemMove(1, -100);
				DragGrid.disableAdapterDrag(grid);
				DragGrid.markDragPosition(grid, itemPosition);
				view.setVisibility(View.INVISIBLE);
				UiState.skipTouchUp = true;
			}
		}
		return false;
	}
}
