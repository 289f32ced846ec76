/*
 * Runnable that carries out a deferred launch for OpenTargetAction: when run it either opens a URL
 * in the owner's browser activity or starts an Intent, depending on the flag set at construction.
 */
package com.midenix.browser.robot.action;

import android.content.Intent;

final class DelayedLaunch implements Runnable {
    /**
     * True takes the URL path and false takes the Intent path, so only the matching one of url or
     * intent is read.
     */
    private final boolean isWeb;

    private final String url;

    private final Intent intent;

    final OpenTargetAction owner;

    DelayedLaunch(OpenTargetAction owner, boolean isWeb,
                  String url, Intent intent) {
        this.owner = owner;
        this.isWeb = isWeb;
        this.url = url;
        this.intent = intent;
    }

    public final void run() {
        if (this.isWeb)
            this.owner.activity.openUrl(this.url);
        else
            this.owner.activity.startActivity(this.intent);
    }
}
