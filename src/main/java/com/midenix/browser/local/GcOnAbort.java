/*
 * Idle callback that AppLoader.run posts when ready was not set; it only calls System.gc.
 */
package com.midenix.browser.local;

final class GcOnAbort implements Runnable {
    final AppLoader appLoader;

    GcOnAbort(AppLoader appLoader) {
        this.appLoader = appLoader;
    }

    @Override
    public final void run() {
        System.gc();
    }
}
