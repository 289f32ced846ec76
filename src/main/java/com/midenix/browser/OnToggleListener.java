/*
 * Single callback reporting whether something is now checked.
 */
package com.midenix.browser;

public abstract interface OnToggleListener {
    
    public abstract void onToggle(boolean checked);
    
}
