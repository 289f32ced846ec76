/*
 * Receives the sent-status broadcast for an SMS sent from SmsWidgetView and shows a success or
 * failure toast based on the result code. It then unregisters itself from the widget's context, so
 * the widget must register it again before each send.
 */
package com.midenix.browser.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

//用于回调发送短信的broadcast中receive的值;
final class SmsSentReceiver extends BroadcastReceiver{ 
final SmsWidgetView smsView;

SmsSentReceiver(SmsWidgetView smsView){
  super();
  this.smsView = smsView;
}

@Override 
public final void onReceive(Context context, Intent intent) {  
  switch (getResultCode()) {  
    case Activity.RESULT_OK:  
      Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();  
      break;  
      
    default:    
      Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();  
    break;  
  }  
  
  smsView.context.unregisterReceiver(smsView.sentReceiver); 
}

}
