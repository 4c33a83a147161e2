/*
 * Stand-in for Geometry of the Baidu Map SDK v2: keeps the points of a circle (its centre) or
 * of a polyline. The circle's radius is not drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Geometry {
	final List<GeoPoint> points = new ArrayList<GeoPoint>();

	public void setCircle(GeoPoint center, int radius) {
		points.clear();
		points.add(center);
	}

	public void setPolyLine(GeoPoint[] linePoints) {
		points.clear();
		points.addAll(Arrays.asList(linePoints));
	}
}
