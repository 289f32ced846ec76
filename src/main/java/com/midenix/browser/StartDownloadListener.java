package com.midenix.browser;

import android.view.View;

import com.midenix.browser.util.BrowserUtil;

final class StartDownloadListener implements View.OnClickListener {
    
    final QvodDownloadDialog dialog;
    
    StartDownloadListener(QvodDownloadDialog owner){
        
        dialog = owner;
    }
    
    @Override
    public final void onClick(View v) {
        
        String playerUrl = BrowserUtil.getQvodPlayerUrl();
        // Falls back to a fixed APK URL, over https, when no player URL is available.
        if (playerUrl == null) {
            playerUrl = "https://downloads.example/s/apk/kuaibo_3230.apk";
        }
        BrowserActivity.getInstance().startDownload(dialog.context, playerUrl, null, null, null, "kuaibo",
                -1L);
        // Dismissed once the download has been requested.
        dialog.dismiss();
    }
    
}
