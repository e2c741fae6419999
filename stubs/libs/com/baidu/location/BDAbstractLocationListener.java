// Stand-in for the Baidu location library's listener (only the members this app calls).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
