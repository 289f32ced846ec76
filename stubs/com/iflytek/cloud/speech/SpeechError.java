// Stand-in for com.iflytek.cloud.speech.SpeechError of the iFlytek speech SDK, which can't be had:
// an error with its code. Only the members the code calls.
package com.iflytek.cloud.speech;

public class SpeechError {

    private final int errorCode;

    public SpeechError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
