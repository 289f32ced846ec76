/*
 * Closes the add-bookmark page when its cancel button is clicked, by finishing that activity.
 */
package com.midenix.browser;

import android.view.View;

final class CancelButtonClickListener implements View.OnClickListener {
	final AddBookmarkPage page;
	 CancelButtonClickListener(AddBookmarkPage owner){
		page = owner;
	}
	 public final void onClick(View view) {
		 page.finish();
	}
}
