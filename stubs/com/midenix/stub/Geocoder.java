package com.midenix.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu geocoder (http://api.map.baidu.com/geocoder/v2/), answered from the
 * gazetteer stubs/server/gazetteer.txt (name, city, city code, lng, lat). A forward lookup
 * (address, city as a preference) gives result.location of the place of that name; a reverse lookup
 * (location=lat,lng) gives the city and city code of the nearest place. With a callback parameter
 * the JSON comes as callback&&callback(...); no match gives status 1.
 */
final class Geocoder {

    static final File GAZETTEER = new File(StubServer.ROOT, "gazetteer.txt");

    private Geocoder() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
            }
        }
        String json = query.containsKey("location") ? reverse(query.get("location"))
                : forward(query.getOrDefault("address", ""), query.getOrDefault("city", ""));
        String callback = query.get("callback");
        if (callback != null && !callback.isEmpty()) {
            json = callback + "&&" + callback + "(" + json + ")";
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StubServer.reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The place named address, the one in city first when several are. */
    static String forward(String address, String city) throws IOException {
        String[] found = null;
        for (String[] place : places()) {
            if (place[0].equals(address) && (found == null || town(place[1]).equals(town(city)))) {
                found = place;
            }
        }
        if (found == null) {
            return "{\"status\":1,\"msg\":\"无相关结果\"}";
        }
        return "{\"status\":0,\"result\":{\"location\":{\"lng\":" + found[3] + ",\"lat\":" + found[4] + "}}}";
    }

    /** The city of the place nearest to "lat,lng". */
    static String reverse(String location) throws IOException {
        String[] point = location.split(",");
        double lat = Double.parseDouble(point[0]);
        double lng = Double.parseDouble(point[1]);
        double scale = Math.cos(Math.toRadians(lat));
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] place : places()) {
            double dx = (Double.parseDouble(place[3]) - lng) * scale;
            double dy = Double.parseDouble(place[4]) - lat;
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = place;
            }
        }
        if (nearest == null) {
            return "{\"status\":1,\"msg\":\"无相关结果\"}";
        }
        return "{\"status\":0,\"result\":{\"location\":{\"lng\":" + lng + ",\"lat\":" + lat
                + "},\"addressComponent\":{\"city\":\"" + nearest[1] + "\"},\"cityCode\":" + nearest[2] + "}}";
    }

    private static String town(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static List<String[]> places() throws IOException {
        List<String[]> places = new ArrayList<String[]>();
        for (String line : Files.readAllLines(GAZETTEER.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                places.add(line.split("\t"));
            }
        }
        return places;
    }
}
