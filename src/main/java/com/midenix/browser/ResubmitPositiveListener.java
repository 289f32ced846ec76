/*
 * OK button of the form resubmission dialog: sends the resend message, then clears both pending
 * messages so the next resubmission request is accepted.
 */
package com.midenix.browser;

import android.content.DialogInterface;

final class ResubmitPositiveListener
  implements DialogInterface.OnClickListener
{
  final TabWebViewClient client;
  
  ResubmitPositiveListener(TabWebViewClient client)
  {
    this.client = client;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.client.resendMessage != null)
    {
      this.client.resendMessage.sendToTarget();
      this.client.resendMessage = null;
      this.client.dontResendMessage = null;
    }
  }
}
