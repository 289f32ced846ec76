package com.midenix.browser;

import android.view.View;

final class SetDefaultBrowserListener implements View.OnClickListener {
    
    final SettingActivity activity;
    
    SetDefaultBrowserListener(SettingActivity owner){
        
        activity = owner;
    }
    
    @Override
    public final void onClick(View v) {
        // Opens a page in a browser, so the system asks which browser to use by default.
        SettingActivity.openNavigatorPage(activity);
        activity.goBack();
    }
    
}
