/*
 * Single callback that receives a progress value as an int.
 */
package com.midenix.browser;

public abstract interface OnProgressListener {
    
    public abstract void onProgress(int progress);
    
}
