/*
 * Click handler that dismisses the download dialog it was created for, with no other effect.
 */
package com.midenix.browser;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    
    final QvodDownloadDialog dialog;
    
    DismissDialogListener(QvodDownloadDialog owner){
        
        dialog = owner;
    }
    
    @Override
    public final void onClick(View v) {
        
        dialog.dismiss();
    }
    
}
