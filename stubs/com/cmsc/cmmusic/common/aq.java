// Stand-in for com.cmsc.cmmusic.common.aq of the CMMusic SDK and its music server, which can't be
// had: searches the catalogue that the stand-in server in stubs/ serves (stubs/server/music/
// catalog.txt, lines "singer|song|file") and gives stream URLs on that server (127.0.0.1, the port
// that the server sets as the JVM's HTTP proxy).
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.a.i;
import com.cmsc.cmmusic.common.a.k;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class aq {

    /**
     * Searches by singer (type "1") or by song or singer (type "0") for the URL-encoded text;
     * returns at most count songs, or null when the server can't be reached.
     */
    public static k a(Context context, String query, String type, int count) {
        String base = "http://127.0.0.1:" + System.getProperty("http.proxyPort", "80") + "/music/";
        List<i> songs = new ArrayList<i>();
        int matches = 0;
        try (BufferedReader catalog = new BufferedReader(new InputStreamReader(
                new URL(base + "catalog.txt").openStream(), "UTF-8"))) {
            String text = URLDecoder.decode(query, "UTF-8").trim().toLowerCase();
            for (String line; (line = catalog.readLine()) != null; ) {
                String[] entry = line.split("\\|");
                if (entry.length < 3 || text.length() == 0) {
                    continue;
                }
                boolean bySinger = entry[0].toLowerCase().contains(text);
                if (bySinger || ("0".equals(type) && entry[1].toLowerCase().contains(text))) {
                    matches++;
                    if (songs.size() < count) {
                        songs.add(new i(base + entry[2].trim(), entry[1], entry[0]));
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return new k(String.valueOf(matches), songs);
    }
}
