/*
 * Builds up recognised text across partial results. On the last result it either asks the user to
 * repeat or sends the text through owner.sendMessage. On an error it either shows a fixed notice
 * or reopens the recognizer dialog.
 */
package com.midenix.browser.robot;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.midenix.browser.robot.util.SpeechResultParser;

final class SpeechRecognizerListener implements RecognizerDialogListener {
    final RobotManager owner;
    /**
     * Cleared after each final result, so the next utterance starts from empty text.
     */
    String resultText;

    SpeechRecognizerListener(RobotManager rm) {
        owner = rm;
        resultText = "";
    }

    @Override
    public final void onError(SpeechError err) {
        // Two codes get a fixed notice through showErrorAndDismiss; every other error reopens the recognizer
        // dialog.
        switch (err.getErrorCode()) {
            case 10118:
                RobotManager.showErrorAndDismiss(owner, "您好像没说话哦");
                break;
            case 20001:
                RobotManager.showErrorAndDismiss(owner, "没有检查到网络");
                break;
            default:
                owner.recognizerDialog.show();
                break;
        }
    }

    @Override
    public final void onResult(RecognizerResult result, boolean isLast) {
        // Each part is appended, so parts "ab" and "c" give "abc" by the time the last one
        // arrives.
        resultText += SpeechResultParser.extractText(result.getResultString());
        if (isLast) {
            if (resultText == "" || "".equals(resultText)) {
                owner.reply("我没有听清楚 你再说一遍好吗？", true);
            } else {
                owner.sendMessage(resultText, true);
            }

            resultText = "";
            // isBusy is set after either outcome; DialogDismissListener clears it when the dialog
            // goes away.
            owner.isBusy = true;
        }
    }
}
