// Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK, which can't be had:
// the callbacks of a location fix.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
