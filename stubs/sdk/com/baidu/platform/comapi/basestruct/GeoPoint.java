/*
 * Stand-in for GeoPoint of the Baidu Map SDK v2 (no registry serves that SDK): a point in
 * integer micro-degrees.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	@Override
	public String toString() {
		return "GeoPoint(" + latitudeE6 + ", " + longitudeE6 + ")";
	}
}
