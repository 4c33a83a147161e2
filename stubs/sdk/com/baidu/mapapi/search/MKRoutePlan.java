/*
 * Stand-in for MKRoutePlan of the Baidu Map SDK v2: one plan of a route search and its routes.
 */
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKRoutePlan {
	private final List<MKRoute> routes;

	MKRoutePlan(MKRoute route) {
		routes = Collections.singletonList(route);
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
