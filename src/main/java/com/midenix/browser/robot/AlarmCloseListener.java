package com.midenix.browser.robot;

import android.view.View;

/**
 * The alarm screen's Close: ends the alarm; onDestroy stops the ringing.
 */
final class AlarmCloseListener implements View.OnClickListener {
    final AlarmActivity activity;

    AlarmCloseListener(AlarmActivity alarmActivity) {
        activity = alarmActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
