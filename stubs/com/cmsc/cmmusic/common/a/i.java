// Stand-in for com.cmsc.cmmusic.common.a.i of the CMMusic SDK, which can't be had: one song of a
// search result.
package com.cmsc.cmmusic.common.a;

public class i {

    private final String url;
    private final String song;
    private final String singer;

    public i(String url, String song, String singer) {
        this.url = url;
        this.song = song;
        this.singer = singer;
    }

    /** The song's stream URL. */
    public String a() {
        return url;
    }

    /** The song's name. */
    public String d() {
        return song;
    }

    /** The singer. */
    public String e() {
        return singer;
    }
}
