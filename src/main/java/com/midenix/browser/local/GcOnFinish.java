/*
 * Callback that AppLoader.run posts when ready was set; it only calls System.gc.
 */
package com.midenix.browser.local;

final class GcOnFinish implements Runnable {
    final AppLoader appLoader;

    GcOnFinish(AppLoader appLoader) {
        this.appLoader = appLoader;
    }

    @Override
    public final void run() {
        System.gc();
    }
}
