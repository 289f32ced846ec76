/*
 * Finishes a card delete after its shrink animation: for what 2011 it deletes the card at obj's
 * position from the provider, removes it from the current page in edit mode and refreshes that
 * page's grid.
 */
package com.midenix.browser.util;

import android.os.Handler;
import android.os.Message;

import com.midenix.browser.Card;

import java.util.ArrayList;

final class AdapterHandler extends Handler {

	final CardGridAdapter adapter;

	AdapterHandler(CardGridAdapter adapter) {
		this.adapter = adapter;
	}

	public final void handleMessage(Message message) {
		int position = (Integer) message.obj;
		switch (message.what) {
		default:
			break;

		case 2011:
			// A position at or past the page's card count is ignored.
			if (((ArrayList) adapter.editMode.pageCards.get(UiState.currentPage))
					.size() > position) {
				Card card = (Card) ((ArrayList) adapter.editMode.pageCards
						.get(UiState.currentPage)).get(position);
				ProviderUtil.deleteCard(adapter.activity, card);
				adapter.editMode.removeCard(position);
				((CardGridAdapter) ((DragGrid) adapter.editMode.grids
						.get(UiState.currentPage)).getAdapter()).notifyDataSetChanged();
				return;
			}
			break;
		}
	}
}
