/*
 * Saves the bookmark page on click and closes the page only if saveBookmark returns true, so a
 * failed save leaves it open.
 */
package com.midenix.browser;

import android.view.View;

final class SaveBookmarkClickListener implements View.OnClickListener {

  final AddBookmarkPage page;

  SaveBookmarkClickListener(final AddBookmarkPage page) {
    this.page = page;
  }

  @Override
  public final void onClick(final View view) {
    if (page.saveBookmark()) {
      page.finish();
    }
  }

}
