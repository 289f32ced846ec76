/*
 * Positive button of the popup consent dialog: opens the window the page asked for, as a
 * sub-window or a new tab depending on showDialog, and completes the pending message.
 */
package com.midenix.browser;

import android.content.DialogInterface;
import android.os.Message;

final class PopupAllowListener
  implements DialogInterface.OnClickListener
{
  private final Message message;
  private final boolean showDialog;
  final TabChromeClient client;
  
  PopupAllowListener(TabChromeClient c, boolean showDialog, Message message)
  {
    this.client = c;
    this.showDialog = showDialog;
    this.message = message;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
		client.openNewWindow(showDialog, message);
  }
}
