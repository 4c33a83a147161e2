/*
 * Stand-in for BDLocationListener of the Baidu location SDK: what LocationClient reports to.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
