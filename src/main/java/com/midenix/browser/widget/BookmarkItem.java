/*
 * Holds a bookmark's fixed id, title and url, with a thumbnail assignable later.
 */
package com.midenix.browser.widget;

import android.graphics.Bitmap;

final class BookmarkItem {
    
  final int id;
  final String title;
  final String url;
  Bitmap thumbnail;
  
  BookmarkItem(int id, String title, String url) {
    this.id = id;
    this.title = title;
    this.url = url;
  }
}
