package com.midenix.browser;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * Runs tasks from any thread on the main thread: at once (post) or when its queue is idle
 * (postIdle).
 */
public final class MainThreadPoster {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void post(Runnable task) {
        handler.post(task);
    }

    public final void postIdle(final Runnable task) {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                task.run();
                return false;
            }
        });
    }
}
