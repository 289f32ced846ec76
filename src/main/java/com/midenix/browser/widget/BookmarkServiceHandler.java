package com.midenix.browser.widget;

import android.os.Handler;
import android.os.Message;

final class BookmarkServiceHandler extends Handler {
    
  private final BookmarkWidgetService service;

  BookmarkServiceHandler(BookmarkWidgetService service) {
    super();
    this.service = service;
  }
  
  @Override public final void handleMessage(Message msg) {
    switch(msg.what) {
    case 0: // Update reel bookmarks, retrying up to 5 times while the renderer is not bound
      // The count is incremented before the test, so at most five retries run, one second apart.
      // It is never reset here.
      if(service.renderer != null)
        service.updateReel();
      else if(++service.retryCount <= 5)
        service.handler.sendEmptyMessageDelayed(0, 1000);
      break;
    }
  }
}
