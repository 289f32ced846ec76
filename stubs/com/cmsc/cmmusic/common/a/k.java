// Stand-in for com.cmsc.cmmusic.common.a.k of the CMMusic SDK, which can't be had: a search result,
// the number of matches and the songs returned.
package com.cmsc.cmmusic.common.a;

import java.util.List;

public class k {

    private final String count;
    private final List<i> songs;

    public k(String count, List<i> songs) {
        this.count = count;
        this.songs = songs;
    }

    /** The number of matches, as text. */
    public String a() {
        return count;
    }

    public List<i> b() {
        return songs;
    }
}
