/*
 * Cancel button of the form resubmission dialog: sends the don't-resend message, then clears both
 * pending messages so the next resubmission request is accepted.
 */
package com.midenix.browser;

import android.content.DialogInterface;

final class ResubmitNegativeListener
  implements DialogInterface.OnClickListener
{
  final TabWebViewClient client;
  
  ResubmitNegativeListener(TabWebViewClient client)
  {
    this.client = client;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.client.dontResendMessage != null)
    {
      this.client.dontResendMessage.sendToTarget();
      this.client.resendMessage = null;
      this.client.dontResendMessage = null;
    }
  }
}
