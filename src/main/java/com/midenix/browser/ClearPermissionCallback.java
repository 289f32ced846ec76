/*
 * Receives an origin's current geolocation grant and clears that origin's permission only when it
 * is granted.
 */
package com.midenix.browser;

import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

final class ClearPermissionCallback implements
        ValueCallback {
    
    final GeolocationSyncManager manager;
    private final String origin;
    
    ClearPermissionCallback(GeolocationSyncManager owner, String s){
        
        manager = owner;
        origin = s;
    }
    
    @Override
    public final void onReceiveValue(Object allowed) {
        
        // The raw callback delivers an Object; null and false leave the origin unchanged, and only
        // true triggers the clear.
        if (allowed != null && (Boolean) allowed) {
            GeolocationPermissions
                    .getInstance().clear(origin);
        }
    }
    
}
