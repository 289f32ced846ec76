/*
 * Click handler that hides the settings screen's update panel through setUpdateVisible(false), and
 * does nothing more.
 */
package com.midenix.browser;

import android.view.View;

final class DismissUpdateListener implements View.OnClickListener {
    
    final SettingActivity activity;
    
    DismissUpdateListener(SettingActivity owner){
        
        activity = owner;
    }
    
    @Override
    public final void onClick(View v) {
        
        activity.setUpdateVisible(false);
    }
    
}
