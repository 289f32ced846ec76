/*
 * Keeps one shared playlist for the music widget and renders each MusicItem as a row. Adding the
 * first song to an empty list hands the list to WidgetMusicService, sends message 4 to its handler
 * and starts the service with a "prepare" command for the current index. Later songs are only
 * appended, followed by message 4. The row at the service's current index is drawn in a highlight
 * color, and file sizes are shown in KB or MB.
 */
package com.midenix.browser.robot.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenix.browser.R;
import com.midenix.browser.robot.action.WidgetMusicService;

import java.util.ArrayList;

public final class PlaylistAdapter extends BaseAdapter {
	/**
	 * Created on the first getInstance call with that caller's context. Later calls ignore their
	 * context, so the first one is held for the life of the process.
	 */
	private static PlaylistAdapter instance;
	private Context context;
	private LayoutInflater inflater;
    private ArrayList items = new ArrayList();

    private PlaylistAdapter(Context context) {
    	this.context = context;
    	this.inflater = LayoutInflater.from(this.context);
    }

	public static PlaylistAdapter getInstance(Context context) {
		if (instance == null)
			instance = new PlaylistAdapter(context);
		return instance;
	}

	public final void clear() {
		if (this.items.size() > 0)
			items.clear();
	}

	public final void addSong(MusicItem item) {
		// An empty list marks the start of a new playlist, so only then is the service given the
		// list and started.
		if (this.items.size() == 0) {
			this.items.add(item);
			WidgetMusicService.setPlaylist(items);
			WidgetMusicService.getHandler().sendEmptyMessage(4);
			Intent intent = new Intent();
			intent.setClass(this.context, WidgetMusicService.class);
			intent.putExtra("command", "prepare");
			intent.putExtra("current", WidgetMusicService.getCurrentIndex());
			this.context.startService(intent);
		} else {
			this.items.add(item);
			WidgetMusicService.getHandler().sendEmptyMessage(4);
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) { 
		// Rows are recycled, so every icon, text and color below is set on each call to avoid
		// stale values.
		if (convertView == null)
			convertView = this.inflater.inflate(R.layout.music_list_item, null);

		// 当前播放项高亮
		boolean isCurrent = WidgetMusicService.getCurrentIndex() == position;

		// 播放列表项图标
		ImageView icon =
			(ImageView) convertView.findViewById(R.id.music_item_source);
		// Source type 1 gets the local icon; any other value gets the website icon.
		if (((MusicItem) this.items.get(position)).getSourceType() == 1) {
			icon.setImageResource(R.drawable.widget_music_local);
		} else
			icon.setImageResource(R.drawable.widget_music_website);
		
		// 歌手
		TextView artist =
				(TextView) convertView.findViewById(R.id.music_item_singer);
		artist.setText(((MusicItem) this.items.get(position)).getArtist());
		if (isCurrent) {
			artist.setTextColor(0xFF20CCE1);
		} else {
			artist.setTextColor(0xFF515862);
		}
		
		// 歌名
		TextView name = (TextView) convertView.findViewById(R.id.music_item_song);
		name.setText(((MusicItem) this.items.get(position)).getTitle());
		if(isCurrent)
			name.setTextColor(0xFF20CCE1);
		else
			name.setTextColor(0xFF515862);

		// 文件大小
		TextView size =
			(TextView) convertView.findViewById(R.id.music_item_size);
		// Uses integer division, so values truncate. For example, 3,500,000 bytes is 3417 KB,
		// which is at least 1024 and so shows "3MB". 900 KB stays as "900KB".
		int kilobytes = (int) (((MusicItem) this.items.get(position)).getSize() / 1024L);
		size.setText((kilobytes < 1024) ? new StringBuilder(String.valueOf(kilobytes))
				.append("KB").toString() : new StringBuilder(String
				.valueOf(kilobytes / 1024)).append("MB").toString());
		if (isCurrent) {
			size.setTextColor(0xFF20CCE1);
		} else {
			size.setTextColor(0xFF515862);
		}

		return convertView;
	}
}
