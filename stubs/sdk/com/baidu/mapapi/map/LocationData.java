/*
 * Stand-in for LocationData of the Baidu Map SDK v2: the position MyLocationOverlay shows.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
