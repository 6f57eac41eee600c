/* Stand-in for the Baidu Map SDK's DrivingRoutePlanOption: start, end, waypoints and policy of a driving route. */
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRoutePlanOption {
	public enum DrivingPolicy {
		ECAR_DIS_FIRST
	}

	PlanNode mFrom;
	PlanNode mTo;
	List<PlanNode> mPassBy;
	DrivingPolicy mPolicy;

	public DrivingRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}

	public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
		mPassBy = passBy;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		mPolicy = policy;
		return this;
	}
}
