package com.midenix.browser.robot.util;

/**
 * One song of the music playlist: a local file (source type 1) or a stream from the web (2).
 */
public final class MusicItem {
    private final String artist;
    private final String title;
    private final String path;
    private final int sourceType;
    private final long size;

    public MusicItem(String artist, String title, String path, int sourceType, long size) {
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.sourceType = sourceType;
        this.size = size;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    /** The file path or stream URL that the player opens. */
    public String getPath() {
        return path;
    }

    public int getSourceType() {
        return sourceType;
    }

    public long getSize() {
        return size;
    }
}
