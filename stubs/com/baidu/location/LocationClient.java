// Stand-in for the Baidu location client: after start() it reports one fix, taken from the system properties
// doulong.lat / doulong.lng / doulong.city (default: a test point in Shanghai), on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_CITY = "上海市";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Posts a single fix and ignores the option's scan span, whereas the Baidu client given a span
     * of 1000 ms or more keeps reporting at that interval until stop().
     */
    public void start() {
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("doulong.lat", "31.2304"));
        location.longitude = Double.parseDouble(System.getProperty("doulong.lng", "121.4737"));
        location.radius = 30f;
        if (option.needAddress) {
            String city = System.getProperty("doulong.city", DEFAULT_CITY);
            boolean testPoint = DEFAULT_CITY.equals(city);
            location.country = "中国";
            location.province = city;
            location.city = city;
            location.district = testPoint ? "黄浦区" : "";
            location.street = testPoint ? "人民大道" : "";
            location.streetNumber = testPoint ? "200号" : "";
        }
        return location;
    }
}
