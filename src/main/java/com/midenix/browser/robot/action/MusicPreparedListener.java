/*
 * MediaPlayer prepared callback for WidgetMusicService: once a track is ready it calls the
 * service's static ready hook, starts the service's player, calls the started hook, and posts
 * message 1 to the service's static handler.
 */
package com.midenix.browser.robot.action;

import android.media.MediaPlayer;

final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    final WidgetMusicService service;

    MusicPreparedListener(WidgetMusicService service) {
        this.service = service;
    }

    public final void onPrepared(MediaPlayer mp) {
        try {
            WidgetMusicService.onTrackReady();

            // MediaPlayer allows start() only once the player is prepared, which is why playback
            // begins inside this callback.
            this.service.mediaPlayer.start();
            WidgetMusicService.onTrackStarted();

            WidgetMusicService.handler.sendEmptyMessage(1);
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }
    }
}
