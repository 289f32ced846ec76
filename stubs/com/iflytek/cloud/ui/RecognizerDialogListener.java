// Stand-in for com.iflytek.cloud.ui.RecognizerDialogListener of the iFlytek speech SDK, which
// can't be had: the callbacks of the recognizer dialog.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public interface RecognizerDialogListener {

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
