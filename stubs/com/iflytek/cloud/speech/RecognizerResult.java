// Stand-in for com.iflytek.cloud.speech.RecognizerResult of the iFlytek speech SDK, which can't be
// had: the recognised words as the recognizer's JSON, {"ws":[{"cw":[{"w":"..."}]}, ...]}.
package com.iflytek.cloud.speech;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
