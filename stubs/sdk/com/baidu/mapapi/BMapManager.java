/*
 * Stand-in for BMapManager of the Baidu Map SDK v2. There is no map engine to start and no key
 * server to ask: init reports permission state 0 (key accepted) and succeeds.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		listener.onGetPermissionState(0);
		return true;
	}
}
