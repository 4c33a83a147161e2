/*
 * Stand-in for Overlay of the Baidu Map SDK v2: what MapView.getOverlays() holds. Each kind
 * draws its points as dots.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
	void draw(Canvas canvas, MapView mapView) {
	}
}
