/*
 * MediaPlayer completion callback that asks the owning WidgetMusicService to move on to the next
 * track once the current one finishes.
 */
package com.midenix.browser.robot.action;

import android.media.MediaPlayer;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener {
    final WidgetMusicService service;

    MusicCompletionListener(WidgetMusicService service) {
        this.service = service;
    }

    public final void onCompletion(MediaPlayer mp) {
        this.service.playNext();
    }
}
