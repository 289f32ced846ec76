package com.midenix.browser.robot;

import android.view.View;

import com.midenix.browser.R;

/**
 * btn_voice turns spoken answers on or off (kept in prefs "silence").
 */
final class VoiceButtonClickListener implements View.OnClickListener {
    final RobotManager panel;

    VoiceButtonClickListener(RobotManager robotManager) {
        panel = robotManager;
    }

    public final void onClick(View view) {
        panel.toggleMode(panel.context.getString(R.string.robot_voice_on));
    }
}
