/*
 * Click handler that grants a geolocation permission prompt by passing true for the second stored
 * prompt to GeolocationPermissionsPrompt.respond.
 */
package com.midenix.browser;

import android.view.View;

final class AllowLocationClickListener implements View.OnClickListener {
    final GeolocationPermissionsPrompt prompt;
    private final GeolocationPermissionsPrompt targetPrompt;

    AllowLocationClickListener(GeolocationPermissionsPrompt prompt, GeolocationPermissionsPrompt targetPrompt) {
        this.prompt = prompt;
        this.targetPrompt = targetPrompt;
    }

    @Override
    public final void onClick(View v) {
        GeolocationPermissionsPrompt.respond(targetPrompt, true);
    }
}
