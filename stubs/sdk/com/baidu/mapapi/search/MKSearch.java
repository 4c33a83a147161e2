/*
 * Stand-in for MKSearch of the Baidu Map SDK v2 (Baidu's search server is not rebuilt).
 * drivingSearch answers the listener on the main thread with one plan holding one route straight
 * from the start node's point to the end node's point, or with error 100 and no result when
 * either point is missing.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		// Both city names are ignored, and the route is a straight segment between the two points
		// rather than the road route that Baidu's search returns.
		final MKDrivingRouteResult result = start.pt != null && end.pt != null ? new MKDrivingRouteResult(start, end) : null;
		final MKSearchListener answerTo = listener;
		handler.post(new Runnable() {
			public void run() {
				answerTo.onGetDrivingRouteResult(result, result != null ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
	}
}
