package com.midenix.browser;

import android.content.Context;

import java.util.List;

/** Gives each tab its id and lists the open tabs. */
public final class IdGenerator {
    private static long nextId = 0;
    private static IdGenerator instance;

    private IdGenerator() {
    }

    static synchronized long nextId() {
        return nextId++;
    }

    public static synchronized IdGenerator getInstance(Context context) {
        if (instance == null) {
            instance = new IdGenerator();
        }
        return instance;
    }

    /** The tabs open in the browser, in their order. */
    public List<Tab> getTabs() {
        return BrowserActivity.getInstance().getTabControl().getTabs();
    }
}
