/*
 * Stand-in for MKPlanNode of the Baidu Map SDK v2: an end of a route search.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
