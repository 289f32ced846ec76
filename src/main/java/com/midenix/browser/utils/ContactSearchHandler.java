/*
 * Turns a spoken or typed contact query into a phone call, an SMS panel or a contact list. search
 * builds a selection, queries ContactQuery.contentUri sorted by projection column 3, and retries
 * with looser sort_key patterns when nothing matches. Mode 0 calls and mode 1 texts. Each helper
 * that gets a cursor either closes it or hands it to the list adapter.
 */
package com.midenix.browser.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.widget.ContactCursorAdapter;
import com.midenix.browser.widget.ContactQuery;
import com.midenix.browser.widget.SmsWidgetView;

public final class ContactSearchHandler { 
	
	private BrowserActivity activity;
	private LayoutInflater inflater;
	private ViewGroup widgetView;
	
	/**
	 * The activity must be a BrowserActivity or the cast throws. The contact layout is inflated
	 * once here and reused for every list shown.
	 */
	public ContactSearchHandler(Activity activity) {
		
		super();
		
		this.activity = (BrowserActivity) activity;
		inflater = this.activity.getLayoutInflater();
		widgetView = (ViewGroup) inflater.inflate(R.layout.contact_widget, null);
	}
	
	// Doubles single quotes so a spoken name cannot break out of the SQL literal.
	private static String escapeQuotes(String value) {
		return value.replace("'", "''");
	}
	
	/**
	 * Each token is followed by " %" inside one LIKE literal, so ["zhang","san"] gives sort_key
	 * like 'zhang %san %'.
	 */
	private static String buildSortKeyQuery(String[] query) {
		 
		int len = query.length;
		String sortKeyQuery = "sort_key like '";
		
		for(int i = 0; i < len; i++) {
			if(query != null) {
				sortKeyQuery = sortKeyQuery + escapeQuotes(query[i]) + " %";
			}
		}
		
		sortKeyQuery = sortKeyQuery + "'";
		
		return sortKeyQuery;
	}
	
	/**
	 * Surrounds the tokens with "% " and " %" so they may sit anywhere in the sort key, in order.
	 * For example, ["zhang","san"] gives sort_key like '% zhang % san %'.
	 */
	private static String buildNameLikeQuery(String[] query) {
		 
		int len = query.length;
		String nameLikeQuery = "sort_key like '% ";
		
		for(int i = 0; i < len; i++) {
			if(query != null) {
				if(i == len - 1) {
					nameLikeQuery = nameLikeQuery + escapeQuotes(query[i]) + " %";
				} else {
					nameLikeQuery = nameLikeQuery + escapeQuotes(query[i]) + " % ";
				}
			}
		}
		
		nameLikeQuery = nameLikeQuery + "'";
		
		return nameLikeQuery;
	}
	
	/**
	 * Keeps only each token's first character as a prefix, so ["zhang","san"] gives sort_key like
	 * 'z% s%'. Every token needs at least one character.
	 */
	private static String buildInitialLikeQuery(String[] query) {
		 
		int len = query.length;
		String initialLikeQuery = "sort_key like '";
		
		for(int i = 0; i < len; i++) {
			if(query != null) {
				if(i == len - 1) {
					initialLikeQuery = initialLikeQuery + escapeQuotes(query[i].substring(0, 1)) + "%";
				} else {
					initialLikeQuery = initialLikeQuery + escapeQuotes(query[i].substring(0, 1)) + "% ";
				}
			}
		}
		
		initialLikeQuery = initialLikeQuery + "'";
		
		return initialLikeQuery;
	}
	
	/**
	 * Digit tokens are joined with no separator into an exact data1 match, so ["138","0013"] gives
	 * data1 = '1380013'. Other input gets the sort key prefix pattern.
	 */
	private static String buildQuery(String[] query, boolean isDigit) {
		 
		int len = query.length;
		String q = "data1 = '";
		
		if(isDigit) {
			if(len > 0) {
				for(int i = 0; i < len; i++) {
					if(query != null) {
						q = q + query[i];
					}
				}
			}
			
			q = q + "'";
		} else {
			q = buildSortKeyQuery(query);
		}
		
		return q; 
	}
	
	/**
	 * strings[0] is the query text. In mode 1, strings[1] is the message.
	 */
	public void search(String[] strings, int mode) {
		
		String speech = null;
		
		if(1 == mode) {
			speech = strings[1];
		}
		
		String[] query = null;
		String q = strings[0];
		boolean isDigit = true;
		
		// One character that is neither a space nor a digit switches to name search, so "138 0013"
		// stays numeric but "138a" does not. Empty text counts as numeric.
		for(char c : q.toCharArray()) {
			if(c != ' ' && Character.digit(c, 10) == -1) {
				isDigit = false;
				break;
			}
		}
		
		query = strings[0].trim().split(" +");
		// On this one manufacturer each token gets three spaces after its first character, so
		// "zhang" becomes "z   hang", before any selection is built. Empty text stays empty.
		if( query != null && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
			int xmLen = query.length; 
			for(int i = 0; i < xmLen; i++) {
				if(query[i].length() == 0) {
					continue;
				}
				String head = query[i].substring(0, 1);
		    	String tail = query[i].substring(1);
		    	query[i] = head + "   " + tail;
			}
		}
		
		String selection = buildQuery(query, isDigit);
		
		// Stays -1 when the resolver returns no cursor. That value takes the final list branch,
		// not the zero-match fallbacks.
		int contactCounter = -1;
		
		ContentResolver cr = activity.getContentResolver();
		
		Cursor cursor = cr.query(ContactQuery.contentUri, ContactQuery.projection, selection, null, ContactQuery.projection[3] + " ASC");
		if(null != cursor) {
			contactCounter = cursor.getCount();
		}
		
		// dumpCursor leaves the cursor past its last row, so every reader below moves to the first
		// row before reading.
		dumpCursor(cursor);
		
		// With no exact match, a number is dialled or texted as typed. A name is retried first
		// with the in-order pattern and then with initials, and the previous cursor is closed
		// before each retry.
		if(contactCounter == 0) {
			if(isDigit) {
				String number = "";
				for(int i = 0; i < query.length; i++) {
					number = number + query[i];
				}
				
				if(0 == mode) {	
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
					activity.startActivity(intent);
				} else if(1 == mode) {
					String message = strings[1];
					
					activity.showWidgetPanel(true, true);
					FrameLayout parentView = activity.getWidgetContainer();
					SmsWidgetView smsWidgetView = (SmsWidgetView) inflater.inflate(R.layout.widget_sms, null);
					smsWidgetView.findViews(parentView);
					smsWidgetView.showContact(null, number, number, message);
					parentView.addView(smsWidgetView);
				}
			} else {
				selection = buildNameLikeQuery(query);
				if(null != cursor) {
					cursor.close();
				}
				cursor = cr.query(ContactQuery.contentUri, ContactQuery.projection, selection, null, ContactQuery.projection[3] + " ASC");
				contactCounter = -1;
				if(null != cursor) {
					contactCounter = cursor.getCount();
				}
				if(contactCounter == 0) {
					selection = buildInitialLikeQuery(query);
					if(null != cursor) {
						cursor.close();
					}
					cursor = cr.query(ContactQuery.contentUri, ContactQuery.projection, selection, null, ContactQuery.projection[3] + " ASC");
					contactCounter = -1;
					if(null != cursor) {
						contactCounter = cursor.getCount();
					}
					if(contactCounter == 0) {
						if(0 == mode) {
							RobotManager.getInstance(activity).reply("没有查到相关联系人.", false);
						} else if(1 == mode) {
							RobotManager.getInstance(activity).reply("没有查到相关联系人.", false);
						}
					} else if(contactCounter == 1) {
						if(1 == mode) {
							showSmsWidget(speech, cursor);
						} else {
							callContact(mode, cursor);
						}
					} else {
						showContactList(speech, mode, cursor); 
					}
				} else if(contactCounter == 1) {
					if(1 == mode) {
						showSmsWidget(speech, cursor);
					} else {
						callContact(mode, cursor);
					}
				} else {
					showContactList(speech, mode, cursor); 
				}
			}
		} else if(contactCounter == 1) {
			if(1 == mode) {
				showSmsWidget(speech, cursor);
			} else {
				callContact(mode, cursor);
			}
		} else {
			showContactList(speech, mode, cursor); 
		}
		
	}
	
	/**
	 * Only mode 0 dials, using column 4 of the first row. The cursor is closed in every mode.
	 */
	private void callContact(int mode, Cursor cursor) {
		if(0 == mode) {
			if(null != cursor && cursor.moveToFirst()) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cursor.getString(4)));
				activity.startActivity(intent);
			}
		}
		if(null != cursor) {
			cursor.close();
		}
	}
	
	/**
	 * Returns column 3 of the first row, or an empty string when the cursor is null, empty or
	 * throws.
	 */
	private static String getDisplayName(Cursor cursor) {
		
		String displayName = "";
		
		try {
			if(null != cursor && cursor.getCount() > 0) {
				if(cursor.moveToFirst()) {
					displayName = cursor.getString(3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return displayName;
	}
	
	private static String getPhoneNumber(Cursor cursor) {
		
		String phoneNumber = "";
		
		try {
			if(null != cursor && cursor.getCount() > 0) {
				if(cursor.moveToFirst()) {
					phoneNumber = cursor.getString(4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return phoneNumber;
	}
	
	  @SuppressWarnings("unused")
	private static void dumpCursor(Cursor cursor) {
	    	if(cursor == null || !cursor.moveToFirst()) return;
			StringBuilder header = new StringBuilder();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				header.append(String.format("%8s\t", cursor.getColumnName(i)));
			}
			System.out.println(header.toString());
			StringBuilder row;
			do {
				row = new StringBuilder();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.append(String.format("%8s\t", cursor.getString(i)));
				}
				System.out.println(row.toString());
			} while (cursor.moveToNext());
		}
	
	/**
	 * The name and number are read before the cursor is closed, because both helpers need it open.
	 */
	private void showSmsWidget(String speech, Cursor cursor) {
		
		activity.showWidgetPanel(true, true);
		FrameLayout parentView = activity.getWidgetContainer();
		SmsWidgetView smsWidgetView = (SmsWidgetView) inflater.inflate(R.layout.widget_sms, null);
		smsWidgetView.findViews(parentView);
		smsWidgetView.showContact(null, getDisplayName(cursor), getPhoneNumber(cursor), speech);
		cursor.close();
		parentView.addView(smsWidgetView);
	}
	
	/**
	 * The cursor stays open because the adapter reads it while the list is shown. In mode 1 the
	 * adapter also gets the widget container and the spoken text as its default message.
	 */
	private void showContactList(String speech, int mode, Cursor cursor) {
		
		activity.setWidgetContent(widgetView);
		activity.showWidgetPanel(true, true);
		ContactCursorAdapter cursorAdapter = new ContactCursorAdapter(activity, cursor);
		if(1 == mode) {
			cursorAdapter.setSmsMode(mode, activity.getWidgetContainer());
			cursorAdapter.setDefaultMessage(speech);
		}
		ListView contactList = (ListView) widgetView.findViewById(R.id.contact_list);
		contactList.setAdapter(cursorAdapter);
	 }
	
}
