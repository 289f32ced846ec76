/*
 * Shows a compose panel for one contact and sends its text as an SMS. ContactItemView calls
 * findViews through configure; on a tap it calls showContact and adds the panel to the container,
 * over the container's first child. Tapping OK sends the message, records it as sent and shows a
 * toast. Tapping either OK or cancel restores the first child, removes the panel and hides the
 * browser's widget panel.
 */
package com.midenix.browser.widget;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;

public class SmsWidgetView extends FrameLayout implements View.OnTouchListener{

  Context context;
  private TextView cancelView;
  private TextView okView;
  private FrameLayout parentLayout;
  private EditText messageInput;
  private TextView numberView;
  private TextView nameView;
  private ImageView photoView;
  private SmsManager smsManager;
  
  
  /**
   * A single instance is reused for every send; it unregisters itself after each result, so
   * onTouch registers it again on the next send.
   */
  BroadcastReceiver sentReceiver = new SmsSentReceiver(this);
  
  public SmsWidgetView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    smsManager = SmsManager.getDefault();
  }
  
  /**
   * A null defaultMessage puts a fixed prompt in the input, and a null photo shows the
   * placeholder; findViews must have run first.
   */
  public final void showContact(Bitmap photo, CharSequence name, CharSequence number, String defaultMessage) {
    String message = null;
    
    if (defaultMessage != null) {
      message = defaultMessage;
    } else {
      message = "please enter content";
    }
    
    nameView.setText(name);
    numberView.setText(number);
    messageInput.setText(message);
    
    if (photo != null) {
      photoView.setImageBitmap(photo);
    } else {
      photoView.setImageResource(R.drawable.contact_no_photo);
    }
  }
  
  /**
   * Keeps the container so onTouch can restore it later, and routes touches on OK and cancel to
   * onTouch.
   */
  public final void findViews(FrameLayout container) {
    parentLayout = container;
    cancelView = (TextView) this.findViewById(R.id.sms_cancel);
    cancelView.setOnTouchListener(this);
    
    okView = (TextView) this.findViewById(R.id.sms_ok);
    okView.setOnTouchListener(this);
    
    messageInput = (EditText) this.findViewById(R.id.sms_message);
    nameView = (TextView) this.findViewById(R.id.contact_name);
    numberView = (TextView) this.findViewById(R.id.contact_number);
    photoView = (ImageView) this.findViewById(R.id.contact_photo);
    
  }
  
  @Override
  public boolean onTouch(final View v, MotionEvent event) {
    
    // The cast runs before the check below; only okView and cancelView, both TextViews, are
    // registered with this listener.
    final TextView textView = (TextView)v;
    
    if(v!=okView && v!=cancelView)
      return true;
    
    
    //在此处統一处理onTouch事件：
    switch(event.getAction()){
    case MotionEvent.ACTION_MOVE:
    case MotionEvent.ACTION_DOWN:
      textView.setBackgroundColor(0xff00eaff);
      textView.setTextColor(Color.WHITE);
      return true;
    // On release, OK sends the message; either button then closes the panel and falls through to
    // reset its colors.
    case MotionEvent.ACTION_UP:
      
      if (v == okView) {
        // The PendingIntent and the filter use the same action string, so the status broadcast
        // reaches sentReceiver, which is registered before sending starts.
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        
        context.registerReceiver(sentReceiver, new IntentFilter("SENT_SMS_ACTION"));
        
        // No delivery intent is passed, so only the sent status is reported.
        smsManager.sendTextMessage(numberView.getText().toString(), null, messageInput.getText().toString(), sentPendingIntent, null);
        
        String number = numberView.getText().toString();
        String body = messageInput.getText().toString();
        
        // Also inserts a row through the SMS content provider, with type sent and read set to 0.
        ContentValues values = new ContentValues();
        values.put("date", Long.valueOf(System.currentTimeMillis()));
        values.put("read", Integer.valueOf(0));
        values.put("type", Integer.valueOf(Telephony.Sms.MESSAGE_TYPE_SENT));
        values.put("address", number);
        values.put("body", body);
        
        context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
        
        Toast.makeText(context, "已发送短信", Toast.LENGTH_SHORT).show();
        
      }
      // Undoes what ContactItemView did on the tap: shows the container's first child again and
      // removes this panel.
      parentLayout.getChildAt(0).setVisibility(View.VISIBLE);
      parentLayout.removeView(this);
      BrowserActivity.getInstance().showWidgetPanel(false, false);
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_OUTSIDE:
      textView.setBackgroundColor(0x00ffffff);
      textView.setTextColor(0xff515862);
      return true;
    default:
      return true;
    }
  } 
}
