/*
 * Callback with one method per fling direction, up, left, right and down, each receiving the view.
 */
package com.midenix.browser;

import android.view.View;

public interface OnFlingListener {
    public void onFlingToUp(View view);
    
    public void onFlingToLeft(View view);
    
    public void onFlingToRight(View view);
    
    public void onFlingToDown(View view);
}
