/*
 * Shows up to 30 voice-history records in a window sized like the alarm list. The records are
 * queried again on every onResume, and the replaced adapter closes its old cursor. A static field
 * keeps the most recently created instance for getInstance. getSourceAt reads one row's "source"
 * text. clearHistory checks that records exist before handing off to
 * RobotUtils.showClearHistoryDialog.
 */
package com.midenix.browser.robot;

import android.app.Activity;
import android.content.Context;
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
import com.midenix.browser.provider.HistoryColumns;
import com.midenix.browser.robot.util.HistoryAdapter;
import com.midenix.browser.robot.util.RobotUtils;

public class HistoryListActivity extends Activity {
	
	Context context;
	
	View.OnClickListener clearClickListener = new ClearHistoryClickListener(this);
	View.OnClickListener backClickListener = new BackHistoryClickListener(this);
	
	/**
	 * Null until the first onCreate, then the newest instance; onDestroy does not reset it.
	 */
	private static HistoryListActivity instance;
	
	public static HistoryListActivity getInstance() {
		return instance;
	}
	
	private TextView clearButton;
	private TextView backButton;
	
	private ListView historyListView;
	private HistoryAdapter historyAdapter;

	/**
	 * 取得列表中指定位置的语音内容
	 */
	static String getSourceAt(AdapterView view, int position) {
		// Returns null for a null or empty cursor, so callers must handle null.
		Cursor cursor = (Cursor) view.getItemAtPosition(position);
		String source;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToPosition(position);
			source = cursor.getString(cursor.getColumnIndex("source"));
		} else {
			source = null;
		}
		return source;
	}

	/**
	 * 有历史记录时弹出清除对话框，否则提示还没有语音历史记录
	 */
	static void clearHistory(HistoryListActivity activity) {
		try {
			// The query only counts rows, and the cursor is closed before the dialog opens.
			// Exceptions are printed and swallowed.
			Cursor cursor = activity.getContentResolver().query(HistoryColumns.contentUri,
					RobotUtils.historyColumns, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				RobotUtils.showClearHistoryDialog(activity, activity.context, 1);
			} else {
				if (cursor != null)
					cursor.close();
				Toast.makeText(activity, "您还没有语音历史记录!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		context = this;

		this.setContentView(R.layout.editmode_history_list);
		getWindow().setBackgroundDrawableResource(R.color.transparent);

		Display mDisplay = BrowserActivity.getInstance().getWindowManager().getDefaultDisplay();
		// 获得对话框的布局参数
		WindowManager.LayoutParams params = this.getWindow()
				.getAttributes();
		// 85% of the height and 96% of the width of the BrowserActivity display; that activity
		// must exist.
		params.height = (int) (mDisplay.getHeight() * 0.85);
		params.width = (int) (mDisplay.getWidth() * 0.96);
		this.getWindow().setAttributes(params);
		this.getWindow().setGravity(Gravity.CENTER);

		clearButton = (TextView)findViewById(R.id.bt_clear);
		clearButton.setOnClickListener(clearClickListener);
		backButton = (TextView)findViewById(R.id.bt_back);
		backButton.setOnClickListener(backClickListener);
		
		historyListView = (ListView)findViewById(R.id.history_list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// changeCursor(null) closes the adapter's current cursor.
		if (historyAdapter != null)
			historyAdapter.changeCursor(null);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// The sort string also carries a SQL LIMIT, giving offset 0 and at most 30 rows. Valid
		// records come first and newer ids first within each group.
		Cursor cursor = getContentResolver().query(HistoryColumns.contentUri, 
				RobotUtils.historyColumns, null, null, "valid DESC ,_id DESC LIMIT 0, 30");
		// The previous resume's cursor is closed with its adapter.
		if (historyAdapter != null)
			historyAdapter.changeCursor(null);
		historyAdapter = new HistoryAdapter(context, cursor);
		historyListView.setAdapter(historyAdapter);
		// The click listener receives the activity so it can use getSourceAt.
		historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
		
	}


}
