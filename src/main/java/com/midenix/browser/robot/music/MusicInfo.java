package com.midenix.browser.robot.music;

/**
 * A song found by the online music search: title, singer, stream URL and size in bytes.
 */
public final class MusicInfo {
    final String title;
    final String singer;
    final String url;
    final Long size;

    public MusicInfo(String title, String singer, String url, Long size) {
        this.title = title;
        this.singer = singer;
        this.url = url;
        this.size = size;
    }
}
