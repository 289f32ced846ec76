/*
 * Click handler that denies a geolocation permission prompt by passing false for the second stored
 * prompt to GeolocationPermissionsPrompt.respond.
 */
package com.midenix.browser;

import android.view.View;

final class DenyLocationClickListener implements View.OnClickListener {
    final GeolocationPermissionsPrompt prompt;
    private final GeolocationPermissionsPrompt targetPrompt;

    DenyLocationClickListener(GeolocationPermissionsPrompt prompt, GeolocationPermissionsPrompt targetPrompt) {
        this.prompt = prompt;
        this.targetPrompt = targetPrompt;
    }

    @Override
    public final void onClick(View v) {
        GeolocationPermissionsPrompt.respond(targetPrompt, false);
    }


}
