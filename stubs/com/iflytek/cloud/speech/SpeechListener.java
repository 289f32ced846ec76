// Stand-in for com.iflytek.cloud.speech.SpeechListener of the iFlytek speech SDK, which can't be
// had: the callbacks of a login.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

    void onCompleted(SpeechError error);

    void onData(byte[] data);

    void onEvent(int eventType, Bundle params);
}
