/*
 * Hides the settings update panel only when it exists and is attached to a parent, and always
 * hides the shade view.
 */
package com.midenix.browser;

import android.view.View;

final class HidePanelListener implements View.OnClickListener {
    
    final SettingActivity activity;
    
    HidePanelListener(SettingActivity owner){
        
        activity = owner;
    }
    
    @Override
    public final void onClick(View v) {
        
        if (activity.updateView != null && activity.updateView.getParent() != null) {
            activity.updateView.setVisibility(View.GONE);
        }
        activity.shadeView.setVisibility(View.GONE);
    }
    
}
