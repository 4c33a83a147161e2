/*
 * Stand-in for MKGeneralListener of the Baidu Map SDK v2: how BMapManager reports the network
 * and the key (permission) state.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
