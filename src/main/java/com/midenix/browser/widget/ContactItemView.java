/*
 * Shows one phone-number row of the contact list and acts when it is tapped. ContactCursorAdapter
 * calls findViews and bindName once, when the row is inflated, and calls bindNumber, loadPhoto and
 * bindType each time it binds; each of these reads a column by its index in the ContactQuery
 * projection. configure hands over the SMS container and widget. onTouch highlights the number
 * while it is pressed, and on release either dials it or swaps the SMS widget into the container.
 */
package com.midenix.browser.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenix.browser.R;

import java.util.HashMap;
import java.util.Map;

public class ContactItemView extends RelativeLayout implements View.OnTouchListener{

  private Context context;
  
  // 0: call the number, 1: show the SMS widget
  private int        mode = 0;
  /**
   * Hidden by bindName when the same name was already shown for an earlier row.
   */
  private View       tileView;
  
  /**
   * Shared by every row and used as a set of names already shown, with each key mapped to itself;
   * the adapter clears it when it is constructed and whenever its content changes.
   */
  public static Map displayedNames = new HashMap();
  private View       numberView;
  private TextView   numberText;
  private TextView   nameView;
  /**
   * Set only when a photo is decoded, and passed to the SMS widget when the row is tapped.
   */
  private Bitmap     photo;
  private ImageView  photoView;
  private TextView   typeText;
  private ImageView  typeIcon;
  private ImageView  smsIcon;
  
  /**
   * Set only by configure, so these stay null unless the adapter is in SMS mode; onTouch uses them
   * only when mode is 1.
   */
  private FrameLayout smsContainer; 
  private SmsWidgetView smsWidget;
  private String defaultMessage;
  
  public ContactItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  
  }
  
  /**
   * Must run before any bind method, because those write to the views cached here; it also makes
   * this view the touch listener of the number area, so onTouch receives its events.
   */
  public final void findViews() {
    tileView = findViewById(R.id.contact_tile);
    numberView = findViewById(R.id.contact_number);
    numberView.setOnTouchListener(this);
    
    nameView   = (TextView)  findViewById(R.id.contact_name);

    numberText = (TextView)  findViewById(R.id.contact_number_string);
    
    photoView = (ImageView) findViewById(R.id.contact_photo);

    typeText  = (TextView)  findViewById(R.id.contact_number_type);
    typeIcon  = (ImageView) findViewById(R.id.contact_number_type_icon);
    smsIcon   = (ImageView) findViewById(R.id.contact_number_sms_icon);
  }

  /**
   * Lets the SMS widget look up its own child views and keep the container, so that it can later
   * restore the container and remove itself.
   */
  public final void configure(int mode, FrameLayout container, SmsWidgetView smsWidget, String message) {
    this.mode = mode;
    this.smsContainer = container;
    this.smsWidget = smsWidget;
    this.smsWidget.findViews(container);
    this.defaultMessage = message;
  }
  
  /**
   * Looks up the photo blob for the id in column 5 and decodes it into photoView; a null cursor, a
   * null blob or an exception while reading leaves foundPhoto false, so the placeholder is shown.
   */
  public final void loadPhoto(Cursor cursor) {
    // Load photo
    int photoId = cursor.getInt(5); // photo id column is index 5
    
    boolean foundPhoto = false;

    // The id is joined straight into the selection, so a photoId of 42 gives the where clause
    // "_id=42".
    String where = Contacts._ID + "=" + photoId;
    String[] projection = new String[] { Contacts.Photo.PHOTO }; 
    Cursor photoCursor = context.getContentResolver().query(
        Data.CONTENT_URI,
        projection,
        where,
        null, null);
    
    if (photoCursor != null) {
      try {
        // On an empty result moveToFirst returns false and getBlob throws; the catch logs the
        // exception and the finally still closes the cursor.
        photoCursor.moveToFirst();
        byte[] photoData = photoCursor.getBlob(0);
        if (photoData != null){
          Bitmap bitmap = BitmapFactory.decodeByteArray(
              photoData, 0, photoData.length);
          photoView.setImageBitmap(bitmap);
          photo = bitmap;
          foundPhoto = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        photoCursor.close();
      }
    }
    
    if (!foundPhoto) {
      photoView.setImageResource(R.drawable.contact_no_photo);
    }
  }

  /**
   * Column 3 holds the display name. The first row bound for a name shows its tile and records the
   * name, and a later row with the same name hides the tile; for a contact with two numbers, only
   * the row built first shows it.
   */
  public final void bindName(Cursor cursor) {
    String name = cursor.getString(3);
    nameView.setText(name);
    if (displayedNames.containsKey(name)) {
      tileView.setVisibility(View.GONE);   
    } else {
      tileView.setVisibility(View.VISIBLE);
      displayedNames.put(name, name);
    }
  }

  /**
   * Column 4 holds the number; onTouch later reads it back from numberText to dial it or to fill
   * the SMS widget.
   */
  public final void bindNumber(Cursor cursor) {
    String number = cursor.getString(4);
    numberText.setText(number);  
  }

  /**
   * Column 1 holds the phone type and column 2 its custom label, which Phone.getTypeLabel turns
   * into display text; a null type leaves typeText empty.
   */
  public final void bindType(Cursor cursor) {
    
    CharSequence typeString = null;

    if (!cursor.isNull(1)) {
      int type = cursor.getInt(1);
      String customLabel = cursor.getString(2);

      CharSequence label =
          Phone.getTypeLabel(
                  this.context.getResources(),
                  type, customLabel);
      
      // Any type other than mobile gets the landline icon.
      if (type != Phone.TYPE_MOBILE) {
        Drawable typeDrawable =
          this.context.getResources().getDrawable(R.drawable.landline_icon);
        
        typeIcon.setImageDrawable(typeDrawable);
      }
      
      typeString = label;
    }
    typeText.setText(typeString);
  }
  
  /**
   * Down and move apply the pressed colors and set both icon drawables to level 1. Up runs the
   * action for the current mode and then falls through into the cancel branch, which restores the
   * normal colors and level 0. Every path returns true, so the view keeps receiving the gesture.
   */
  @Override
  public boolean onTouch(final View v, MotionEvent event) {
    switch(event.getAction()){
    
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_MOVE:
      numberView.setBackgroundColor(0xff00eaff);
      numberText.setTextColor(Color.WHITE);
      typeText.setTextColor(Color.WHITE);
      smsIcon.getDrawable().setLevel(1);
      typeIcon.getDrawable().setLevel(1);
      return true;
    case MotionEvent.ACTION_UP:
      switch (mode) {
        case 0: // call
          // Builds a tel: URI from the displayed text, so 5551234 becomes tel:5551234; ACTION_CALL
          // places the call directly.
          Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+numberText.getText()));
          context.startActivity(intent);
          break;
        case 1: // sms
          // Fills the widget from this row, hides the container's first child and adds the widget
          // to the container; SmsWidgetView reverses both steps when it closes.
          smsWidget.showContact(photo, nameView.getText(), numberText.getText(), defaultMessage);
          smsContainer.getChildAt(0).setVisibility(View.GONE);
          smsContainer.addView(smsWidget);
          break;
      }
    // Also reached by fall-through from ACTION_UP.
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_OUTSIDE:
      numberView.setBackgroundColor(0xffbec3c7);
      numberText.setTextColor(0xff515862);
      typeText.setTextColor(0xff515862);
      smsIcon.getDrawable().setLevel(0);
      typeIcon.getDrawable().setLevel(0);
      return true;
    default:
        return true;
    
    }//end switch
    
  }
  
}
