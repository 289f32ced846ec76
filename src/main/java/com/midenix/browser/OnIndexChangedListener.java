/*
 * Single callback that reports a new index as an int.
 */
package com.midenix.browser;

public abstract interface OnIndexChangedListener {
    
    public abstract void onIndexChanged(int index);
    
}
