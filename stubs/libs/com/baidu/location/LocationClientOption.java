// Stand-in for the Baidu location SDK (com.baidu.location), which no reachable registry serves: the
// options of a LocationClient. Used here: openGps (GPS is asked before the network provider), scanSpan
// (repeat period, at least 1000 ms, otherwise one report per start) and isNeedAddress (look up the
// address with Android's Geocoder). The others (the app's only mode, Hight_Accuracy, included) tune the
// Baidu service and have no counterpart.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Coordinates are reported as Android gives them (WGS-84), whatever type is asked for. */
    public void setCoorType(String coorType) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setWifiCacheTimeOut(int timeOut) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
