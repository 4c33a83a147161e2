/*
 * Stand-in for GraphicsOverlay of the Baidu Map SDK v2: keeps the graphics added by setData and
 * draws each geometry's points as dots in its symbol's colour.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	public void setData(Graphic graphic) {
		graphics.add(graphic);
	}

	public void removeAll() {
		graphics.clear();
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Graphic graphic : graphics) {
			for (GeoPoint point : graphic.geometry.points) {
				mapView.drawDot(canvas, point, graphic.symbol.color());
			}
		}
	}
}
