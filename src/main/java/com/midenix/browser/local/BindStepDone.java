package com.midenix.browser.local;

import android.util.Log;

/**
 * Posted to run at main-thread idle. Releases waitForIdle by setting bindDone under the loader's
 * monitor.
 */
final class BindStepDone implements Runnable {
    final AppLoader appLoader;

    BindStepDone(AppLoader appLoader) {
    	this.appLoader = appLoader;
    }

    @Override
    public final void run() {
        synchronized (appLoader) {
        	appLoader.bindDone = true;
            Log.w("AppTabs", "done with previous binding step");
            appLoader.notify();
        }
    }
}
