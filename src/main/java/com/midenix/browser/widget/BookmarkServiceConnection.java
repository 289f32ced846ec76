/*
 * Tracks the renderer binding for BookmarkWidgetService: connecting wraps the binder in a
 * UrlRenderer stored in the service's renderer field, and disconnecting resets that field to null,
 * which BookmarkServiceHandler reads as not yet bound.
 */
package com.midenix.browser.widget;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.service.urlrenderer.UrlRenderer;

final class BookmarkServiceConnection implements ServiceConnection {
    
  private final BookmarkWidgetService service;

  BookmarkServiceConnection(BookmarkWidgetService service) {
    this.service = service;
  }

  @Override public final void onServiceConnected(ComponentName name, 
      IBinder binder) {
    this.service.renderer = new UrlRenderer(binder);
  }
  
  @Override public final void onServiceDisconnected(ComponentName name) {
    this.service.renderer = null;
  }
}
