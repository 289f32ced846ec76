/*
 * Binds each row of a history cursor, using its source and _id columns, to a list item with the
 * text plus edit and delete buttons. Each bind attaches new listeners that carry that row's text
 * or id. Edit opens the resend dialog. Delete removes the row through ProviderUtil and calls
 * onContentChanged, so the base class requeries and the list is notified. The context field is
 * package-visible so those listeners can reach it.
 */
package com.midenix.browser.robot.util;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenix.browser.R;

public final class HistoryAdapter extends CursorAdapter {
	Context context;
	private LayoutInflater inflater;

	public HistoryAdapter(Context context, Cursor cursor) { 
		super(context, cursor);
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) { 
		final TextView source = (TextView) view.findViewById(R.id.history);
		ImageView editBtn = (ImageView) view.findViewById(R.id.edit);
		ImageView delBtn = (ImageView) view.findViewById(R.id.del);
		String sourceStr = cursor.getString(cursor.getColumnIndex("source"));
		int historyId = cursor.getInt(cursor.getColumnIndex("_id"));
		source.setText(sourceStr);
		editBtn.setOnClickListener(new EditSourceClickListener(this, sourceStr));
		delBtn.setOnClickListener(new DeleteHistoryClickListener(this, historyId));
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		// attachToRoot is false because CursorAdapter adds the returned view to the list itself;
		// passing parent still lets the row's layout params apply.
		return this.inflater.inflate(R.layout.editmode_history_list_item, parent, false);
	}

	@Override
	protected final void onContentChanged() { 
		super.onContentChanged();
		notifyDataSetChanged();
	}
}
