// Stand-in for com.iflytek.cloud.ui.RecognizerDialog of the iFlytek speech SDK, which can't be had:
// instead of listening, the dialog takes the words as text (an EditText, id android.R.id.edit) and
// OK hands them to the listener in the recognizer's result format; nothing typed is the SDK's
// "no speech" error 10118.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends AlertDialog {

    private final Map<String, String> parameters = new HashMap<String, String>();
    private final EditText words;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context) {
        super(context);
        words = new EditText(context);
        words.setId(android.R.id.edit);
        words.setHint("请输入您要说的话");
        setView(words);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deliver();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    private void deliver() {
        String text = words.getText().toString().trim();
        words.setText("");
        if (listener == null) {
            return;
        }
        if (text.length() == 0) {
            listener.onError(new SpeechError(10118));
            return;
        }
        String json = "{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(text) + "}]}]}";
        listener.onResult(new RecognizerResult(json), true);
    }
}
