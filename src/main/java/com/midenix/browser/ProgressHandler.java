/*
 * Animates the page progress bar one step per message 42, moving currentProgress toward
 * targetProgress and redrawing each time.
 */
package com.midenix.browser;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
    
    final PageProgressView view;
    
    ProgressHandler(PageProgressView owner) {
        
        super();
        
        view = owner;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        
        if (msg.what == 42) {
            // Each step adds increment but never passes the target: at 70, with increment 5 and
            // target 72, the progress lands on 72.
            view.currentProgress = Math.min(view.targetProgress, view.currentProgress + view.increment);
            // Width times progress is computed before the division, so on a 600-pixel view at half
            // of MAX_PROGRESS the bar ends at 300.
            view.rect.right = view.getWidth()
                    * view.currentProgress / PageProgressView.MAX_PROGRESS;
            view.invalidate();
            // If the progress hasn't reached the target, continue the animation
            if (view.currentProgress < view.targetProgress) {
                // Another step is scheduled 40 ms later, and only while the target is not yet
                // reached.
                sendMessageDelayed(view.handler.obtainMessage(42), 40);
            }
        }
        
    }
    
}
