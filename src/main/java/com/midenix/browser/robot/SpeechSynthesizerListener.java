/*
 * Reacts only to the end of speech: when synthesis completes and the owner's hasSpoken is set, the
 * owner is reset. All other callbacks are empty.
 */
package com.midenix.browser.robot;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerListener;

final class SpeechSynthesizerListener implements SynthesizerListener {
    final RobotManager owner;

    SpeechSynthesizerListener(RobotManager rm) {
        owner = rm;
    }

    @Override
    public final void onSpeakBegin() {
    }

    @Override
    public final void onCompleted(SpeechError err) {
        // The reset happens whether err is null or not, so a synthesis that failed also resets
        // once hasSpoken is true.
        if (owner.hasSpoken) {
            owner.reset();
        }
    }

    @Override
    public final void onBufferProgress(int percent, int startPos, int endPos, String text) {
    }

    @Override
    public final void onSpeakPaused() {
    }

    @Override
    public final void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    @Override
    public final void onSpeakResumed() {
    }
}
