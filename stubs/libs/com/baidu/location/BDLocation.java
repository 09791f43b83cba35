// Stand-in for the Baidu location SDK (com.baidu.location), which no reachable registry serves: one
// location report: coordinates (as Android reports them), address and the kind of fix.
package com.baidu.location;

public class BDLocation {

    /** Fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** Fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be had. */
    public static final int TypeServerError = 167;

    int locType = TypeServerError;
    double latitude;
    double longitude;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
