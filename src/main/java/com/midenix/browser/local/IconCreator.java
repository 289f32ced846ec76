package com.midenix.browser.local;

import android.content.Context;

/**
 * Icon maker of the IconCache; the cache renders its default icon itself, so this holds only the
 * context it is made for.
 */
final class IconCreator {
    private final Context context;

    IconCreator(Context context) {
        this.context = context;
    }
}
