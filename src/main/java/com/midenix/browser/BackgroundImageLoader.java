/*
 * Looks up the app-list background URL, loads its bitmap, saves the URL in preferences and posts a
 * fade task carrying the bitmap to the loader's handler.
 */
package com.midenix.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.midenix.browser.util.BrowserUtil;

final class BackgroundImageLoader implements Runnable {
    
    final LazyImageLoader owner;
    
    private LazyItem item;
    
    public BackgroundImageLoader(LazyImageLoader loader, LazyItem lazyItem) {
        
        owner = loader;
        
        item = lazyItem;
    }
    
    @Override
    public final void run() {
        
        try {
        	// Only the URL lookup is timed, not the bitmap download; a lookup taking 1500 ms logs
        	// as 1.5s.
        	long pullStartTime = System.currentTimeMillis();
            String remoteUrl = BrowserUtil.fetchAppListBgUrl();
            // The fetched URL replaces the item's URL, so both the bitmap download and the saved
            // preference use it.
            item.url = remoteUrl;
            float pullSeconds = (System.currentTimeMillis() - pullStartTime)/1000.0f;
            Log.d("LazyLoader", "pull {" + item.url + "} used " + pullSeconds + "s");
            Bitmap bitmap = owner.bmpFromUrl(item.url);
            
            // The URL is stored under applistbgurl in the private "version" preferences without
            // checking what bmpFromUrl returned.
            SharedPreferences prefs = BrowserActivity.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE);
            if ( prefs != null ){                
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("applistbgurl", item.url);
                editor.commit();
            }
            
            BackgroundFadeTask fadeTask = new BackgroundFadeTask(owner, bitmap, item);
            // Posting hands the bitmap to the handler's thread instead of applying it to the
            // item's view from this runnable.
            owner.handler.post(fadeTask);
        } catch (Throwable t) {
            // On any failure the fade shows the default background.
            t.printStackTrace();
            owner.handler.post(new BackgroundFadeTask(owner, null, item));
        }
    }
    
}
