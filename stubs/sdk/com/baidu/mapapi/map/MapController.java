/*
 * Stand-in for MapController of the Baidu Map SDK v2: keeps the map's centre and zoom level
 * (3 to 19, the limits the zoom buttons check) and lays the map out again when they change.
 * Moves are not animated.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 19;

	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		moved();
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			moved();
		}
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	private void moved() {
		mapView.requestLayout();
		mapView.invalidate();
	}
}
