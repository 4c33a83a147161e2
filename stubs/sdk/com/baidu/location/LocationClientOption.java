/*
 * Stand-in for LocationClientOption of the Baidu location SDK: which providers LocationClient
 * asks, in which order, and how often it reports. The coordinate type is not applied: fixes
 * keep the provider's coordinates.
 */
package com.baidu.location;

public class LocationClientOption {
	/** Ask the network provider before GPS; any other priority asks GPS first. */
	public static final int NetWorkFirst = 2;

	boolean openGps;
	int priority;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/** Milliseconds between reports; 0 reports once per start(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
