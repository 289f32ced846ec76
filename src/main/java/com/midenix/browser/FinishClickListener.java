/*
 * Click handler that closes the add-app activity without delivering any selection to its listener.
 */
package com.midenix.browser;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    
    final AddNativeAppActivity activity;
    
    FinishClickListener(AddNativeAppActivity owner){
        
        activity = owner;
    }
    
    @Override
    public final void onClick(View v) {
        
        activity.finish();
    }
    
}
