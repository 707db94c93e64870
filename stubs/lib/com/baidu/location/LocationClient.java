// Stand-in for the Baidu location SDK (not served by any registry). There is no positioning here:
// the location comes from the system property baidu.location, "lat,lon,province,city,district"
// (default "31.820587,117.227239,安徽省,合肥市,蜀山区", Hefei), read at each fix; "off" gives a
// failed fix (locType 62). start() and requestLocation() each deliver one fix (locType 161) to
// the registered listeners on the main thread; there are no periodic fixes. After stop(),
// requestLocation() delivers none.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String SETTING = "baidu.location";
    static final String DEFAULT_LOCATION = "31.820587,117.227239,安徽省,合肥市,蜀山区";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (started) {
            deliver();
        }
    }

    private void deliver() {
        handler.post(() -> {
            BDLocation location = fix();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    static BDLocation fix() {
        String setting = System.getProperty(SETTING, DEFAULT_LOCATION).trim();
        if (setting.equalsIgnoreCase("off")) {
            return new BDLocation(BDLocation.TypeCriteriaException, 4.9E-324, 4.9E-324, null);
        }
        String[] parts = setting.split(",", -1);
        String[] defaults = DEFAULT_LOCATION.split(",");
        String[] v = new String[5];
        for (int i = 0; i < 5; i++) {
            v[i] = i < parts.length && !parts[i].trim().isEmpty() ? parts[i].trim() : defaults[i];
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(v[0]), Double.parseDouble(v[1]),
                new Address(v[2], v[3], v[4], ""));
    }
}
