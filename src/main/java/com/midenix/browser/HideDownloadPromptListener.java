/*
 * Hides the tab's download prompt when the view it is attached to is clicked.
 */
package com.midenix.browser;

import android.view.View;

final class HideDownloadPromptListener implements
        View.OnClickListener {
    
    final Tab tab;
    
    HideDownloadPromptListener(Tab owner){
        
        tab = owner;
    }
    
    @Override
    public final void onClick(View v) {
        
        // Hides the tab's download prompt on click.
        tab.downloadPrompt.setVisibility(View.GONE);
    }
    
}
