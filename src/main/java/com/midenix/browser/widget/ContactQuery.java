/*
 * Names the phone data URI and the columns queried for the contact list.
 */
package com.midenix.browser.widget;

import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public final class ContactQuery {

  public static final Uri contentUri = Phone.CONTENT_URI;
  
  /**
   * The array order fixes the column indexes that ContactItemView reads: 1 type, 2 label, 3 name,
   * 4 number, 5 photo id. Reordering the array breaks those reads.
   */
  public static final String [] projection = {
    Phone._ID,                                      // 0
    Phone.TYPE,                                     // 1
    Phone.LABEL,                                    // 2
    Phone.DISPLAY_NAME,                             // 3
    Phone.NUMBER,                                   // 4
    Phone.PHOTO_ID,                                 // 5
    Phone.LOOKUP_KEY                                // 6
  };

}
