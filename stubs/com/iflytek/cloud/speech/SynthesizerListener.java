// Stand-in for com.iflytek.cloud.speech.SynthesizerListener of the iFlytek speech SDK, which can't
// be had: the callbacks of a spoken text.
package com.iflytek.cloud.speech;

public interface SynthesizerListener {

    void onSpeakBegin();

    void onCompleted(SpeechError error);

    void onBufferProgress(int percent, int beginPos, int endPos, String text);

    void onSpeakPaused();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onSpeakResumed();
}
