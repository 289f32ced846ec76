package com.midenix.browser;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;

/** OK of the "Clear all" confirmation: every site's stored data and location access go. */
final class ClearAllClickListener implements DialogInterface.OnClickListener {

    final WebsiteSettingsActivity activity;

    ClearAllClickListener(WebsiteSettingsActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WebStorage.getInstance().deleteAllData();
        GeolocationPermissions.getInstance().clearAll();
        activity.adapter.askForOrigins();
    }
}
