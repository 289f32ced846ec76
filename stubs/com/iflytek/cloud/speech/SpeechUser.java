// Stand-in for com.iflytek.cloud.speech.SpeechUser of the iFlytek speech SDK, which can't be had:
// the login accepts any app id and reports success at once.
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {

    private static final SpeechUser USER = new SpeechUser();

    public static SpeechUser getUser() {
        return USER;
    }

    public void login(Context context, String user, String password, String params,
            SpeechListener listener) {
        if (listener != null) {
            listener.onCompleted(null);
        }
    }
}
