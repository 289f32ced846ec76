/*
 * Carries one finished app list and, when run, passes it to the owning AppLoaderView's view
 * through setApps.
 */
package com.midenix.browser.local;

import java.util.ArrayList;

final class DeliverAppsRunnable implements Runnable {
    private final ArrayList apps;
    final AppLoader appLoader;

    DeliverAppsRunnable(AppLoader appLoader, ArrayList apps) {
        this.appLoader = appLoader;
        this.apps = apps;
    }

    @Override
    public final void run() {
        appLoader.owner.view.setApps(apps);
    }
}
