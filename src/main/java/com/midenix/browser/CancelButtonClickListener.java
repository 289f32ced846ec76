package com.midenix.browser;

import android.view.View;

final class CancelButtonClickListener implements View.OnClickListener {
	final AddBookmarkPage page;
	 CancelButtonClickListener(AddBookmarkPage page2){
		page = page2;
	}
	 public final void onClick(View view) {
		 page.finish();
	}
}
