/*
 * Click handler that hides the tab's video prompt with GONE, so it also stops taking layout space.
 */
package com.midenix.browser;

import android.view.View;

final class HideBannerListener implements
        View.OnClickListener {
    
    final Tab tab;
    
    HideBannerListener(Tab owner){
        
        tab = owner;
    }
    
    @Override
    public final void onClick(View v) {
        
        tab.videoPrompt.setVisibility(View.GONE);
    }
    
}
