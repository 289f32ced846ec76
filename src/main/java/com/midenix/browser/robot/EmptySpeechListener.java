/*
 * Implements SpeechListener with empty callbacks, so completion, data and events are all ignored;
 * it can be passed wherever a listener must be given and no reaction is wanted.
 */
package com.midenix.browser.robot;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

final class EmptySpeechListener implements SpeechListener {
    final RobotManager owner;

    EmptySpeechListener(RobotManager rm) {
        owner = rm;
    }

    @Override
    public final void onCompleted(SpeechError err) {
    }

    @Override
    public final void onData(byte[] data) {
    }

    @Override
    public final void onEvent(int eventType, Bundle bundle) {
    }
}
