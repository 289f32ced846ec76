/*
 * Records that the update dialog was declined today. It marks the dialog as no longer shown and
 * stores today's month and day under updatecancledate in the private "version" preferences.
 */
package com.midenix.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class UpdateCancelDateClickListener implements View.OnClickListener {
	final BrowserActivity activity;
	UpdateCancelDateClickListener(BrowserActivity browserActivity){
		activity = browserActivity;
	}
	public final void onClick(View view){
		BrowserActivity.getInstance().setUpdateDialogShown(false);
		Calendar calendar = Calendar.getInstance();
		// The MMdd pattern gives a two-digit month followed by a two-digit day, four characters
		// with no year.
		String today = new SimpleDateFormat("MMdd").format(calendar.getTime());
		System.out.println((new StringBuilder("sysDateTime:")).append(today).toString());
		SharedPreferences sharedpreferences = activity.getSharedPreferences("version", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit(); 
		editor.putString("updatecancledate", today);
		// commit writes the preference synchronously and returns only once it has been stored.
		editor.commit();//提交修改
	}
}
