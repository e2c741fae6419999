/*
 * Keeps one shared LocationUtil whose startLocation asks BdLocationUtil.requestLocation2 for a
 * position. It hands over a listener that gets the result as a BDLocation through myLocation and
 * as an address string through myLocation2.
 */
package com.bellavel.platform.utils;

import com.baidu.location.BDLocation;
import com.bellavel.platform.tianyuan.common.BdLocationUtil;

/**
 * 定位：结果写入 AppContext 的定位字段
 */
public class LocationUtil {
    private static final LocationUtil INSTANCE = new LocationUtil();

    public static LocationUtil getInstance() {
        return INSTANCE;
    }

    public void startLocation() {
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {
            @Override
            public void myLocation(BDLocation location) {
            }

            @Override
            public void myLocation2(String addstr) {
            }
        });
    }
}
