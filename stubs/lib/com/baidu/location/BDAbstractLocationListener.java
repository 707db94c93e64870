// Stand-in for the Baidu location SDK (not served by any registry): receives locations from a
// LocationClient, on the main thread.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
