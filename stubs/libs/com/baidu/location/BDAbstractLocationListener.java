// Stand-in for the Baidu location SDK (com.baidu.location), which no reachable registry serves:
// receives each location report of a LocationClient, on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
