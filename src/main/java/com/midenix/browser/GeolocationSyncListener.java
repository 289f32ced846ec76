package com.midenix.browser;

import android.view.View;

final class GeolocationSyncListener implements View.OnClickListener {
    
    final SettingActivity activity;
    
    GeolocationSyncListener(SettingActivity owner){
        
        activity = owner;
    }
    
    @Override
    public final void onClick(View arg0) {
        // Settings are saved before going back, so leaving keeps the changes.
        activity.saveSettings();
        activity.goBack();
    }
    
}
