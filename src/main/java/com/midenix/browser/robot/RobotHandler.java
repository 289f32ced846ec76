/*
 * Turns the music widget's messages into changes of the music views. The Handler is built without
 * a Looper, so its messages run on the thread that created it; this is how message 100, posted by
 * PanelTimeoutTask from the Timer thread, reaches the views. The title and play icon are looked up
 * in musicEditLayout for every message, including those that do not use them, so that layout must
 * exist before any message arrives.
 */
package com.midenix.browser.robot;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenix.browser.R;
import com.midenix.browser.robot.action.WidgetMusicService;
import com.midenix.browser.robot.util.MusicItem;
import com.midenix.browser.robot.util.PlaylistAdapter;
import com.midenix.browser.utils.ViewAnimator;

/**
 * The music panel's messages: 100 the panel's timeout (it shrinks to the small view), 5 a track is
 * loading, 4 the playlist grew, 1 a track started, 3 play or pause.
 */
final class RobotHandler extends Handler {
    final RobotManager owner;

    RobotHandler(RobotManager rm) {
        owner = rm;
    }

    public final void handleMessage(Message msg) {
        TextView title = (TextView) owner.musicEditLayout.findViewById(R.id.wg_music_title);
        ImageView play = (ImageView) owner.musicEditLayout.findViewById(R.id.wg_music_play_icon);
        switch (msg.what) {
            case 100:
                // Only a visible editor shrinks, so a later timeout while the small view is
                // showing changes nothing.
                if (owner.musicEditLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.zoomOut(owner.musicEditLayout);
                    owner.musicSmallView.setVisibility(View.VISIBLE);
                    owner.musicSmallView.startAnimation(owner.musicAnimation);
                }
                break;
            case 5:
                title.setText(R.string.music_widget_loading_list);
                break;
            case 4:
                PlaylistAdapter.getInstance(owner.context).notifyDataSetChanged();
                owner.musicListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // The title is taken from the playlist entry at the service's current index.
                title.setText(((MusicItem) WidgetMusicService.getPlaylist()
                        .get(WidgetMusicService.getCurrentIndex())).getTitle());
                play.setImageResource(android.R.drawable.ic_media_pause);
                break;
            case 3:
                // Play state 1 shows the pause icon and any other state shows play, so the button
                // always offers the opposite of the current state.
                play.setImageResource(WidgetMusicService.getPlayState() == 1
                        ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
