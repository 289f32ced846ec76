/*
 * register attaches a content observer to the allowed_geolocation_origins setting and runs one
 * sync at once. Each later change reaches syncPermissions through that observer, and each sync
 * starts a new background task. The two static helpers turn the setting string into a set of
 * origins and compute the difference between two sets. unregister must be called on the same
 * instance to detach the observer.
 */
package com.midenix.browser;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the WebView geolocation permissions in sync with the system's
 * allowed geolocation origins setting.
 */
final class GeolocationSyncManager {
    
    private final SettingsObserver observer;
    final Context context;
    
    public GeolocationSyncManager(Context context) {
        this.context = context;
        observer = new SettingsObserver(this);
    }
    
    static HashSet parseOriginSet(String stored) {
        
        HashSet result = new HashSet();
        
        if (TextUtils.isEmpty(stored)) {
            return result;
        }
        
        // Splits on runs of whitespace. A leading space yields an empty first token, which the
        // check below drops, so " a  b" gives {a, b}, and duplicates collapse in the set.
        String parts[] = stored.split("\\s+");
        for (String p : parts) {
            if (!TextUtils.isEmpty(p)) {
                result.add(p);
            }
        }
        return result;
    }
    
    /**
     * Elements of minuend that are not in subtrahend; neither argument is changed.
     */
    static Set subtractSets(Set minuend, Set subtrahend) {
        // The table is presized to minuend because the result can hold at most that many elements.
        HashSet result = new HashSet(minuend.size());
        for (Object elem : minuend) {
            if (!subtrahend.contains(elem)) {
                result.add(elem);
            }
        }
        return result;
    }
    
    public void register() {
        
        Uri uri = Settings.Secure
                .getUriFor("allowed_geolocation_origins");
        // false means only this exact setting URI sends notifications, not URIs beneath it.
        context.getContentResolver().registerContentObserver(uri, false, observer);
        
        // Syncing right away picks up changes made while no observer was registered.
        syncPermissions();
    }
    
    public void unregister() {
        context.getContentResolver().unregisterContentObserver(observer);
    }
    
    void syncPermissions() {
        SyncPermissionsTask task = new SyncPermissionsTask(this);
        task.execute();
    }
}
