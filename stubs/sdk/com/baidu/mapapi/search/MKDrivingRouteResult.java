/*
 * Stand-in for MKDrivingRouteResult of the Baidu Map SDK v2: the searched nodes and the plans
 * found between them.
 */
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKPlanNode end;
	private final List<MKRoutePlan> plans;

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		this.end = end;
		// There is always exactly one plan, so getPlan(0) is the only index that succeeds here.
		plans = Collections.singletonList(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}
}
