/*
 * Negative button of the popup consent dialog: sends the window-creation message back without
 * attaching any WebView to its transport.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.os.Message;

final class PopupBlockListener
  implements DialogInterface.OnClickListener
{
  final TabChromeClient client;
  private final Message message;
  
  PopupBlockListener(TabChromeClient c, Message message)
  {
    this.client = c;
    this.message = message;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    message.sendToTarget();
  }
}
