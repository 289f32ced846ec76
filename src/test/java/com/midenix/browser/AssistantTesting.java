package com.midenix.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the assistant's tests share: a fresh assistant per test, the main looper run forward, and a
 * question typed in.
 */
final class AssistantTesting {
    private AssistantTesting() {
    }

    /** The assistant and its voice (and the named others) are singletons: each test starts afresh. */
    static void resetSingletons(String... more) throws Exception {
        String[] names = { "robot.RobotManager", "robot.RobotVoice" };
        for (String[] list : new String[][] { names, more }) {
            for (String name : list) {
                Field instance = Class.forName("com.midenix.browser." + name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        }
    }

    /** Types the question into the assistant's text input and sends it. */
    static void type(Activity activity, String text) {
        activity.findViewById(R.id.text_input).performClick();
        ((EditText) activity.findViewById(R.id.MessageText)).setText(text);
        activity.findViewById(R.id.btn_msg_send).performClick();
    }

    /** Runs the main looper's tasks that fall due within the next millis. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
