/*
 * Click handler that passes the URL fixed at construction time to the tab's playInQvod.
 */
package com.midenix.browser;

import android.view.View;

final class PlayVideoListener implements
        View.OnClickListener {
    
    final Tab tab;
    
    private final String url;
    
    PlayVideoListener(Tab owner, String s){
        
        tab = owner;
        url = s;
    }
    
    @Override
    public final void onClick(View v) {
        
        tab.playInQvod(url);
    }
    
}
