/*
 * Content observer that starts a geolocation permission sync on each change; its Handler delivers
 * onChange on the looper of the thread that built it.
 */
package com.midenix.browser;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {
    
    final GeolocationSyncManager manager;
    
    SettingsObserver(GeolocationSyncManager owner){
        
        super(new Handler());
        
        manager = owner;
    }
    
    @Override
    public final void onChange(boolean selfChange) {
        
        manager.syncPermissions();
    }
    
}
