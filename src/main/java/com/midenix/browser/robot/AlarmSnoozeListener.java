/*
 * Snooze handler of AlarmActivity: AlarmTask.scheduleSnooze gets its context and the alarm's id,
 * time and title; how far ahead the new alarm rings is decided there.
 */
package com.midenix.browser.robot;

import android.view.View;

import com.midenix.browser.robot.action.AlarmTask;

final class AlarmSnoozeListener implements View.OnClickListener {
    final AlarmActivity activity;

    AlarmSnoozeListener(AlarmActivity alarmActivity) {
        activity = alarmActivity;
    }

    @Override
    public final void onClick(View view) {
        // Schedules the snooze from the activity's fields before finishing it.
        AlarmTask.scheduleSnooze(activity.context, activity.alarmId, activity.alarmTime, activity.alarmTitle);
        activity.finish();
    }
}
