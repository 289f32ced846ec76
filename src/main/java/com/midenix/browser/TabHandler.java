/*
 * Dispatches tab messages: what 1 shows a download prompt, 0 stores and shows a video URL, and
 * 1030 nudges the load progress forward.
 */
package com.midenix.browser;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class TabHandler extends Handler {
    
    final Tab tab;
    
    TabHandler(Tab owner){
        
        super();
        
        tab = owner;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        
        switch (msg.what) {
            case 1: {
                tab.showDownloadPrompt((String) msg.obj);
                break;
            }
            
            case 0:{
                // Logs the previous video URL, which is read before msg.obj replaces it.
                Log.i("devuser", "handleMessage-mUrl:"+tab.videoUrl);
                tab.videoUrl = (String) msg.obj;
                tab.showVideoDownloadPrompt(tab.videoUrl);
                break;
            }
            
            case 1030:
                int base = tab.getMaxProgress();
                // A zero progress returns early, skipping the progress update and the super call
                // below.
                if (base == 0)
                    return;
                // advance faster while the progress is at most 80
                if (base <= 80) {
                    // 80 becomes 82 while 81 becomes 82 as well, so the bar creeps more slowly
                    // once past 80.
                    base += 2;
                }
                else {
                    base += 1;
                }
                tab.setLoadProgress(base);
                tab.activity.onProgressChanged(tab);
                break;
            
        }
        super.handleMessage(msg);
    }
    
}
