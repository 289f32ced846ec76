/*
 * Shows the stored alarms in a window sized at 85% of the height and 96% of the width of the
 * BrowserActivity display. On every onResume the alarm provider is queried again, sorted by time
 * descending, and a new AlarmListAdapter replaces the old one, which closes its cursor. The static
 * helpers take the activity as an argument: they confirm clearing all alarms, open
 * AlarmSettingsActivity for one row, or delete one row. Deleting a row also cancels its pending
 * alarm and removes it from the robot chat list. Opening the list stops the robot's speech.
 */
package com.midenix.browser.robot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;
import com.midenix.browser.robot.action.AlarmTask;
import com.midenix.browser.robot.util.AlarmColumns;
import com.midenix.browser.robot.util.AlarmListAdapter;
import com.midenix.browser.robot.util.ChatMsgViewAdapter;
import com.midenix.browser.util.ProviderUtil;

/**
 * 闹钟列表
 *
 */
public class AlarmListActivity extends Activity {
	
	/**
	 * Set to this in onCreate; the static helpers use it to start activities and reach providers.
	 */
	Context context;

	private TextView clearButton;
	private TextView backButton;
	
	private ListView alarmListView;
	private AlarmListAdapter adapter;
	
	// 清除所有的闹钟
	View.OnClickListener clearClickListener = new ClearAlarmClickListener(this);
	
	View.OnClickListener backClickListener = new BackClickListener(this);
	
	/**
	 * Runs when the user confirms the dialog built in showClearAllDialog.
	 */
	DialogInterface.OnClickListener clearConfirmListener = new ClearConfirmListener(this);

	/**
	 * 有闹钟时弹出确认删除全部闹钟的对话框，否则提示还没有设置闹钟
	 */
	static void showClearAllDialog(AlarmListActivity activity) {
		// The query only counts rows. The cursor is closed in both branches, and any exception is
		// printed and swallowed, so then neither a dialog nor a toast appears.
		try {
			Cursor cursor = activity.getContentResolver().query(AlarmColumns.contentUri,
					AlarmColumns.projection, null, null, null);
			// A null cursor is treated the same as an empty table.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage("您确定要删除全部闹钟提醒吗？")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", activity.clearConfirmListener)
						.setNegativeButton("取消", null).create().show();
			} else {
				if (cursor != null)
					cursor.close();
				Toast.makeText(activity, "您还没有设置闹钟!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开所选闹钟的设置界面
	 */
	static void openAlarmSettings(AlarmListActivity activity, AdapterView view, int position) {
		// The item is cast to Cursor. The cursor is moved to position again before the columns are
		// read.
		Cursor cursor = (Cursor) view.getItemAtPosition(position);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToPosition(position);
			// "time" is stored as a string of epoch milliseconds. Long.parseLong throws
			// NumberFormatException if the text is not numeric.
			Integer alarmId = cursor.getInt(cursor.getColumnIndex("alarmid"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			Intent intent = new Intent();
			intent.setClass(activity.context, AlarmSettingsActivity.class);
			intent.putExtra("id", alarmId);
			// Sent as a long to match getLongExtra("time", 0) in AlarmSettingsActivity.
			intent.putExtra("time", Long.parseLong(time));
			intent.putExtra("title", title);
			// AlarmSettingsActivity stores this in alarmPosition; its own default would be 0.
			intent.putExtra("position", -1);
			// The settings screen opens in a new task and is kept out of the recent-apps list.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			activity.context.startActivity(intent);
		}
	}

	/**
	 * 删除所选闹钟，未到时间的闹钟同时取消提醒
	 */
	static void deleteAlarm(AlarmListActivity activity, AdapterView view, int position) {
		Cursor cursor = (Cursor) view.getItemAtPosition(position);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToPosition(position);
			Integer alarmId = cursor.getInt(cursor.getColumnIndex("alarmid"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			// The row is deleted first. Only an alarm still ahead of now is cancelled: with time =
			// now + 60000 cancelAlarm runs, with time = now - 1 it is skipped.
			ProviderUtil.deleteAlarm(activity.context, alarmId.intValue());
			if (System.currentTimeMillis() < Long.parseLong(time)) {
				AlarmTask.cancelAlarm(alarmId.intValue());
			}
			((ChatMsgViewAdapter) RobotManager.getInstance(activity.context).robotList.getAdapter())
					.deleteAlarmItem(alarmId);
		}
	}
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = this;
        
        this.setContentView(R.layout.editmode_alarm_list);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Requires BrowserActivity.getInstance() to be non-null. For example, a 720x1280 display
        // gives a height of (int)(1280*0.85) = 1088 and a width of (int)(720*0.96) = 691.
        Display mDisplay = BrowserActivity.getInstance().getWindowManager().getDefaultDisplay();
        // 获得对话框的布局参数
        WindowManager.LayoutParams params = this.getWindow()
                .getAttributes();
        params.height = (int) (mDisplay.getHeight() * 0.85);
        params.width = (int) (mDisplay.getWidth() * 0.96);
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.CENTER);

        clearButton = (TextView)findViewById(R.id.bt_clear);
        clearButton.setOnClickListener(clearClickListener);
        backButton = (TextView)findViewById(R.id.bt_back);
        backButton.setOnClickListener(backClickListener);
        
        alarmListView = (ListView)findViewById(R.id.alarm_listview);
        
        // Opening the list silences the robot voice and sets serviceType to 0.
        RobotManager.getInstance(context).voice.stopSpeak();
        RobotManager.getInstance(context).serviceType = 0;
    }
    
    /**
     * 活动摧毁
     */
    protected void onDestroy() {
        super.onDestroy();
        // CursorAdapter.changeCursor closes the old cursor, so passing null here releases the last
        // query.
        if (adapter != null)
            adapter.changeCursor(null);
    }

	/**
	 * 活动暂停
	 */
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 活动恢复时重新加载闹钟列表
	 */
    protected void onResume() {
        super.onResume();
        
        // Queried again on every resume so edits made in AlarmSettingsActivity appear. Rows come
        // newest time first.
        Cursor cursor = context.getContentResolver().query(AlarmColumns.contentUri, AlarmColumns.projection, null, null, "time DESC");
        // The previous resume's cursor is closed with its adapter.
        if (adapter != null)
            adapter.changeCursor(null);
        // A new adapter and new item listeners are installed on every resume. The listeners
        // receive this activity so they can reach the static helpers.
        adapter = new AlarmListAdapter(context, cursor);
        alarmListView.setAdapter(adapter);
        alarmListView.setOnItemClickListener(new AlarmItemClickListener(this));
        
        alarmListView.setOnItemLongClickListener(new AlarmItemLongClickListener(this));
        adapter.notifyDataSetInvalidated();
    }
    
    
}
