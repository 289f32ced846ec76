/*
 * Handles the OK button of the clear dialog built by RobotUtils.showClearHistoryDialog, choosing
 * the action by mode. Mode 2 trims the chat list held by the RobotManager singleton and resets its
 * drawer views. Mode 1 deletes every voice history row through ProviderUtil. Any other mode does
 * nothing and leaves the dialog open.
 */
package com.midenix.browser.robot.util;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.midenix.browser.provider.HistoryColumns;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.util.ProviderUtil;

final class ClearDialogListener implements View.OnClickListener {
	private final Context context;
	private final int mode;
	private final Dialog dialog;
    
    ClearDialogListener(final int mode, final Context context, final Dialog dialog){
    	this.mode = mode;
    	this.context = context;
    	this.dialog = dialog;
    }
    
    @Override
	public final void onClick(final View v) {
    	if (mode == 2) {
			// 清空聊天记录
        	ChatMsgViewAdapter adapter = (ChatMsgViewAdapter)(RobotManager.getInstance(context).robotList.getAdapter());
        	int size = adapter.getCount();
        	// Walks down from the end so removals do not shift the indices still to visit, and
        	// stops above index 1, so the first two entries stay; with 5 entries it removes 4, 3
        	// and 2.
        	for (int i = size - 1; i > 1; i--) {
        		adapter.list.remove(i);
        	}
        	adapter.clearCache();
        	adapter.notifyDataSetInvalidated();
        	dialog.dismiss();
        	if (!RobotManager.getInstance(context).multiDrawer.isOpened()) {
    			RobotManager.getInstance(context).multiDrawer.open();
        	}
        	RobotManager.getInstance(context).clearRobotView.setVisibility(View.GONE);
		} else if (mode == 1) {
			// 清空语音历史记录
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(HistoryColumns.contentUri, RobotUtils.historyColumns, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int historyId = cursor.getInt(cursor.getColumnIndex("_id"));
						ProviderUtil.deleteHistory(context, historyId);
					}
					// The dialog closes only when rows existed; with an empty history it stays
					// open.
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}
}
