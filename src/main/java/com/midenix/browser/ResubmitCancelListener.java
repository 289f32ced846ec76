/*
 * Treats dismissal of the form resubmission dialog like Cancel: tells WebView not to resend, then
 * clears both pending messages so a later resubmission can show a new dialog.
 */
package com.midenix.browser;

import android.content.DialogInterface;

final class ResubmitCancelListener
  implements DialogInterface.OnCancelListener
{
  final TabWebViewClient client;
  
  ResubmitCancelListener(TabWebViewClient client)
  {
    this.client = client;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.client.dontResendMessage != null)
    {
      this.client.dontResendMessage.sendToTarget();
      this.client.resendMessage = null;
      this.client.dontResendMessage = null;
    }
  }
  
}
