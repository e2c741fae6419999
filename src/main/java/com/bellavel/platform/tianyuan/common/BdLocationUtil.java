/*
 * One-shot Baidu location lookup through a shared singleton. requestLocation2 creates a new
 * LocationClient with address lookup enabled and starts it, then stops the client on the first
 * result. A network fix writes latitude, longitude, province and district into AppContext statics
 * and calls myLocation2 with the address. myLocation then gets the raw result in every case.
 */
package com.bellavel.platform.tianyuan.common;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bellavel.platform.AppContext;

/**
 * 百度定位：定位一次，结果写入 AppContext 并回调
 */
public class BdLocationUtil {
    private static final BdLocationUtil INSTANCE = new BdLocationUtil();

    public interface MyLocationListener2 {
        /** 定位结果（可能没有定位成功） */
        void myLocation(BDLocation location);

        /** 定位成功时的地址 */
        void myLocation2(String addstr);
    }

    public static BdLocationUtil getInstance() {
        return INSTANCE;
    }

    public void requestLocation2(final MyLocationListener2 listener) {
        // A new client is made for each request, so overlapping calls each run on their own
        // client.
        final LocationClient client = new LocationClient(AppContext.getInstance());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping on the first callback makes each request a single fix.
                client.stop();
                // Only network-based fixes count as success; any other location type skips both
                // the AppContext update and myLocation2.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    AppContext.lat = String.valueOf(location.getLatitude());
                    AppContext.lng = String.valueOf(location.getLongitude());
                    AppContext.province = location.getProvince();
                    AppContext.district = location.getDistrict();
                    listener.myLocation2(location.getAddrStr());
                }
                // Called for every result, and after myLocation2 when both fire.
                listener.myLocation(location);
            }
        });
        client.start();
    }
}
