/*
 * Fills adapter with MusicItems built from the entries of up to two aq.a responses. The first call
 * is made only when artistName is not blank, and it decides matchedArtist. The second call then
 * uses songName, matchedArtist or fallbackQuery, always with "0" and 15. Each value is URL-encoded
 * as UTF-8 before it is passed. Items reach adapter only through owner.handler and are never added
 * from this thread.
 */
package com.midenix.browser.robot;

import android.util.Log;

import com.midenix.browser.robot.music.MusicInfo;
import com.midenix.browser.robot.util.MusicItem;
import com.midenix.browser.robot.util.PlaylistAdapter;

import java.net.URLEncoder;

/**
 * Runs on its own thread and hands entries from the aq.a responses to the main thread, which
 * appends them to adapter.
 */
final class MusicQueryThread extends Thread {
    final RobotManager owner;
    private final String artistName;
    private final String songName;
    private final String fallbackQuery;
    private final PlaylistAdapter adapter;

    MusicQueryThread(RobotManager rm, String threadName, String artist, String song, String query, PlaylistAdapter adapter) {
        super(threadName);
        owner = rm;
        artistName = artist;
        songName = song;
        fallbackQuery = query;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        try {
            // Keeps artistName unless the first response's a() parses to a number above zero.
            String matchedArtist = artistName;
            if (!RobotManager.isBlank(artistName)) {
                com.cmsc.cmmusic.common.a.k response = com.cmsc.cmmusic.common.aq.a(owner.browserActivity,
                        URLEncoder.encode(artistName, "UTF-8"), "1", 5);
                String singer = "";
                // A non-numeric a() throws here, which ends the run in the catch below.
                if (!RobotManager.isBlank(response.a()) && Integer.valueOf(response.a()) > 0) {
                    for (int i = 0; i < response.b().size(); i++) {
                        com.cmsc.cmmusic.common.a.i item = (com.cmsc.cmmusic.common.a.i) response.b().get(i);
                        Log.e("muisc", "singer:" + item.e());
                        if (item.e().equals(artistName)) {
                            singer = item.e();
                        }
                    }
                    // If no entry's e() equals artistName, matchedArtist becomes the empty string
                    // even though the first call returned entries. For example, artistName "A"
                    // with entries "B" and "C" gives "".
                    matchedArtist = singer;
                }
            }
            com.cmsc.cmmusic.common.a.k response;
            // songName is used only when an artist also survived the first step. Otherwise the
            // query is matchedArtist, or fallbackQuery when that is blank too, and songName is
            // ignored.
            if (!RobotManager.isBlank(songName) && !RobotManager.isBlank(matchedArtist)) {
                response = com.cmsc.cmmusic.common.aq.a(owner.browserActivity, URLEncoder.encode(songName, "UTF-8"), "0", 15);
                Log.e("muisc", "query1:" + songName);
            } else {
                String queryString;
                if (!RobotManager.isBlank(matchedArtist)) {
                    queryString = matchedArtist;
                } else {
                    queryString = fallbackQuery;
                }
                response = com.cmsc.cmmusic.common.aq.a(owner.browserActivity, URLEncoder.encode(queryString, "UTF-8"), "0", 15);
                Log.e("muisc", "query2:" + queryString);
            }

            Log.e("muisc", "update to musiclist");
            Log.e("muisc", response != null ? response.toString() : "listRsp is null");
            // A null response, a null list or an empty list adds nothing and only logs.
            if (response != null && response.b() != null && response.b().size() > 0) {
                for (int i = 0; i < response.b().size(); i++) {
                    com.cmsc.cmmusic.common.a.i song = (com.cmsc.cmmusic.common.a.i) response.b().get(i);
                    new MusicInfo(song.d(), song.e(), song.a(), Long.valueOf(4194304L));
                    Log.e("muisc", song.d());
                    // Each item is built from the entry's e(), d() and a() plus the fixed values 2
                    // and 4194304L. Because item is a new local on each pass, every posted lambda
                    // adds its own item.
                    MusicItem item = new MusicItem(song.e(), song.d(), song.a(), 2, 4194304L);
                    // The list's items change only on the main thread, and the list learns of
                    // each at once, so no layout finds the count changed.
                    owner.handler.post(() -> {
                        adapter.addSong(item);
                        adapter.notifyDataSetChanged();
                    });
                }
            } else {
                Log.e("muisc", "list is null");
            }
        } catch (Exception e) {
            // Any failure ends the run quietly; songs already handed on still reach adapter.
            e.printStackTrace();
        }
    }
}
