// Stand-in for the Baidu location library's client: the device's position is read from the system
// property stub.location, "latitude,longitude,province,city,district,street" (e.g.
// "30.27,120.15,浙江省,杭州市,西湖区,文三路"); without it there is no fix. start() reports it once, on
// the main thread, as the library answers later (only the members this app calls).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            BDLocation location = new BDLocation(System.getProperty("stub.location"));
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                if (started) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
