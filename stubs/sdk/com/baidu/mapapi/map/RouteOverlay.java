/*
 * Stand-in for RouteOverlay of the Baidu Map SDK v2: keeps the route set by setData and draws its
 * two ends as green dots (start and end markers are not drawn).
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private static final int COLOR = 0xFF2E7D32;

	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	public void setStMarker(Drawable marker) {
	}

	public void setEnMarker(Drawable marker) {
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		// Only the route's two ends are drawn here, as dots, with nothing between them, unlike
		// Baidu's RouteOverlay, which draws the route's path.
		if (route != null) {
			mapView.drawDot(canvas, route.getStart(), COLOR);
			mapView.drawDot(canvas, route.getEnd(), COLOR);
		}
	}
}
