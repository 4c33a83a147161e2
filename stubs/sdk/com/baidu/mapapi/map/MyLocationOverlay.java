/*
 * Stand-in for MyLocationOverlay of the Baidu Map SDK v2: draws the phone's position from its
 * LocationData (read at each draw) as a blue dot; nothing while the data is null.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private static final int COLOR = 0xFF1E88E5;

	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data != null) {
			mapView.drawDot(canvas, new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)), COLOR);
		}
	}
}
