// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK, which can't be had: a
// request reports the newest position that the phone's own LocationManager knows (a run sets it
// through Robolectric's ShadowLocationManager) and, with addrType "all", its city and city code
// from the Baidu geocoder's reverse lookup (answered here by the stand-in server in stubs/).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * requestLocation does nothing unless start() came first; it then runs locate() on a new thread,
 * which takes the newest last-known fix among enabled providers (the GPS one only with openGps),
 * and posts the result to the main looper, where each listener is called only while the client is
 * still started. With no usable fix, or a SecurityException, listeners get type 62 with zero
 * coordinates.
 */
public class LocationClient {

    private static final String GEOCODER = "http://api.map.baidu.com/geocoder/v2/";

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** Finds the fix off the main thread and hands it to the listeners on the main thread. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        new Thread("LocationClient") {
            @Override
            public void run() {
                final BDLocation location = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BDLocationListener listener : listeners) {
                            if (started) {
                                listener.onReceiveLocation(location);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                boolean allowed = option.openGps || !LocationManager.GPS_PROVIDER.equals(provider);
                if (allowed && fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            return result;
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        if ("all".equals(option.addrType)) {
            try {
                JSONObject answer = new JSONObject(get(GEOCODER + "?location=" + result.latitude + ","
                        + result.longitude + "&output=json&pois=0")).getJSONObject("result");
                result.city = answer.getJSONObject("addressComponent").optString("city", null);
                result.cityCode = answer.optString("cityCode", null);
            } catch (Exception e) {
                // no city: the fix itself still counts
            }
        }
        return result;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
