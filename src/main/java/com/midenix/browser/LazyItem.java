/*
 * Pairs an image URL with its target view; both fields are public and mutable, and the background
 * loader rewrites url.
 */
package com.midenix.browser;

import android.view.View;

final class LazyItem {
    
    final LazyImageLoader owner;
    
    public String url;
    public View view;
    
    public LazyItem(LazyImageLoader loader, String url, View view){
        
        owner = loader;
        
        this.url = url;
        this.view = view;
    }
    
}
