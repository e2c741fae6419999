// Stand-in for the Baidu location library's options: the device stand-in always gives the one fix
// it has, with its address, so these change nothing (only the members this app calls).
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /**
     * The span is ignored and start() reports once; in the Baidu library a span of 1000 ms or more
     * repeats the fix at that interval.
     */
    public void setScanSpan(int millis) {
    }
}
