package com.midenix.browser.robot.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midenix.browser.robot.AlarmActivity;

/**
 * A reminder's time has come: opens the alarm screen as a new task with its time, title and id.
 */
public final class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alarm = new Intent(context, AlarmActivity.class);
		alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		alarm.putExtra("time", intent.getStringExtra("time"));
		alarm.putExtra("title", intent.getStringExtra("title"));
		alarm.putExtra("id", intent.getIntExtra("id", -1));
		context.startActivity(alarm);
	}
}
