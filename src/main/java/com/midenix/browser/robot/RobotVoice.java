package com.midenix.browser.robot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * The assistant's voice: speaks the answers through the platform's TextToSpeech engine. State 0
 * while the engine starts, 1 when it is ready, 2 when it failed. Text given before the engine is
 * ready is spoken once it is.
 */
public final class RobotVoice implements TextToSpeech.OnInitListener {
    private static RobotVoice instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech engine;
    private int state;
    private String waitingText;

    /** The engine is ready to speak. */
    public boolean ready;

    /** An engine is set up (not failed or shut down). */
    public boolean enabled;

    private RobotVoice(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prepare();
    }

    public static RobotVoice getInstance(Context context) {
        if (instance == null)
            instance = new RobotVoice(context);
        return instance;
    }

    public final int getState() {
        return state;
    }

    public final boolean isAvailable() {
        return state != 2;
    }

    /** Starts the engine unless one is already running or starting. */
    public final void prepare() {
        if (engine != null && state != 2)
            return;
        state = 0;
        enabled = true;
        engine = new TextToSpeech(context, this);
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String utteranceId) {
            }

            public void onDone(String utteranceId) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        RobotManager.getInstance(context).synthesizerListener.onCompleted(null);
                    }
                });
            }

            public void onError(String utteranceId) {
                onDone(utteranceId);
            }
        });
    }

    public final void onInit(int status) {
        ready = status == TextToSpeech.SUCCESS;
        enabled = ready;
        state = ready ? 1 : 2;
        if (ready && waitingText != null) {
            String text = waitingText;
            waitingText = null;
            speak(text);
        }
    }

    public final void speak(String text) {
        if (text == null || engine == null)
            return;
        if (!ready) {
            waitingText = text;
            return;
        }
        engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "robot");
    }

    /** Speaks text as soon as the engine that prepare started is ready. */
    public final void start(String text) {
        speak(text);
    }

    public final void stopSpeak() {
        waitingText = null;
        if (engine != null && ready)
            engine.stop();
    }

    public final void stop() {
        stopSpeak();
    }

    /** A voice package was installed: the engine starts again. */
    public final void reinitialize() {
        if (engine != null)
            engine.shutdown();
        engine = null;
        ready = false;
        prepare();
    }
}
