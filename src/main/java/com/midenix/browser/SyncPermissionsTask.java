/*
 * Compares the system allowed_geolocation_origins string with the copy saved at the last sync.
 * When they differ, it saves the new copy and applies the difference to WebView geolocation
 * permissions. Newly listed origins are allowed outright, while dropped ones are checked through
 * ClearPermissionCallback and cleared only if still granted. All of this runs in doInBackground.
 */
package com.midenix.browser;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;

import java.util.HashSet;
import java.util.Set;

final class SyncPermissionsTask extends
        AsyncTask {
    
    final GeolocationSyncManager manager;
    
    SyncPermissionsTask(GeolocationSyncManager owner){
        
        manager = owner;
    }
    
    @Override
    protected final Object doInBackground(final Object[] params) {
        
        String stored = Settings.Secure.getString
                (manager.context.getContentResolver(),
                        "allowed_geolocation_origins");
        if (stored == null) {
            // Means the value is empty now
            stored = "";
        }
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(manager.context);
        
        // The empty default makes the first run treat every listed origin as new.
        String last_read = prefs.getString("last_read_allow_geolocation_origins",
                "");
        
        // Equal strings skip all work; TextUtils.equals also accepts nulls.
        if (!TextUtils.equals(last_read, stored)) {
            
            // The new value is saved before the permissions change, so the next run compares
            // against it.
            prefs.edit().putString(
                    "last_read_allow_geolocation_origins", stored).apply();
            
            HashSet prevOrigins = GeolocationSyncManager.parseOriginSet(last_read);
            HashSet newOrigins = GeolocationSyncManager.parseOriginSet(stored);
            Set withPrivileges = GeolocationSyncManager.subtractSets(newOrigins,
                    prevOrigins);
            // With last_read "a b" and stored "b c", c is allowed, a is checked for clearing, and
            // b is left alone.
            Set revoked = GeolocationSyncManager.subtractSets(prevOrigins, newOrigins);
            
            for (String s : (Set<String>) revoked) {
                GeolocationPermissions
                        .getInstance().getAllowed(s,
                                new ClearPermissionCallback(manager, s));
            }
            
            for (String s : (Set<String>) withPrivileges) {
                GeolocationPermissions
                        .getInstance().allow(s);
            }
        }
        return null;
    }
}
