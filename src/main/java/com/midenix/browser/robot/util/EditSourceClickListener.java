/*
 * Opens a centered dialog prefilled with one history entry's source text so the user can change
 * and resend it. The OK button gets a SaveEditClickListener and the back button a
 * CancelEditClickListener, and both share this dialog so either can dismiss it. The save path
 * reaches the adapter's context through this listener's adapter field.
 */
package com.midenix.browser.robot.util;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.midenix.browser.R;
import com.midenix.browser.robot.HistoryListActivity;

final class EditSourceClickListener implements View.OnClickListener {
	private final String source;
	final HistoryAdapter adapter;

	EditSourceClickListener(HistoryAdapter adapter, String source) { 
		this.adapter = adapter;
		this.source = source;
	}

	@Override
	public final void onClick(View v) { 
		// The dialog belongs to the activity returned by HistoryListActivity.getInstance(), not to
		// the clicked view's context.
		final Dialog dialog = new Dialog(HistoryListActivity.getInstance(), R.style.dialog);
        dialog.setContentView(R.layout.editmode_dialog);

        Display display = HistoryListActivity.getInstance().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
		// Width is 96% of the display, truncated; for example, a 720 px wide display gives 691 px.
		dialogWindowAttributes.width = (int) (display.getWidth() * 0.96);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setAttributes(dialogWindowAttributes);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        final EditText content = (EditText) dialog.findViewById(R.id.edit_text);
        content.setText(source);
        // Puts the cursor after the last character of the prefilled text.
        content.setSelection(source.length());
		TextView ok = (TextView) dialog.findViewById(R.id.bt_ok);
        TextView back = (TextView) dialog.findViewById(R.id.bt_back);
        ok.setOnClickListener(new SaveEditClickListener(this, content, dialog));
        back.setOnClickListener(new CancelEditClickListener(this, dialog));
	}
}
