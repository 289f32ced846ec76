/*
 * Shows a download prompt with no title on a transparent window; its yes button starts the
 * download and its cancel button dismisses the dialog.
 */
package com.midenix.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

public final class QvodDownloadDialog extends Dialog {
    
    /**
     * Package-visible so that StartDownloadListener can read it when starting the download.
     */
    Context context;
    private TextView cancelButton;
    private TextView yesButton;
    
    public QvodDownloadDialog(Context context) {
        super(context);
        this.context = context;
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qvod_download_view);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        yesButton = (TextView) findViewById(R.id.yes);
        yesButton.setOnClickListener(new StartDownloadListener(this));
        cancelButton = (TextView) findViewById(R.id.cancle);
        cancelButton.setOnClickListener(new DismissDialogListener(this));
    }
}
