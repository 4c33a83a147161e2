/*
 * Stand-in for ItemizedOverlay of the Baidu Map SDK v2: keeps its items and draws each as a red
 * dot. MapView calls onTap(index) when a tap hits an item and onTap(GeoPoint, MapView) for
 * taps that no item took; both answer false here.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private static final int COLOR = 0xFFD32F2F;
	private static final float REACH_DP = 16;

	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (OverlayItem item : items) {
			mapView.drawDot(canvas, item.point, COLOR);
		}
	}

	/** Gives the topmost item under (x, y) its onTap(index); false if none is there. */
	boolean tapItem(float x, float y, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayItem item = items.get(i);
			float dx = x - mapView.toX(item.point);
			float dy = y - mapView.toY(item.point);
			Drawable marker = item.marker != null ? item.marker : defaultMarker;
			boolean onMarker = marker != null && Math.abs(dx) <= marker.getIntrinsicWidth() / 2f
					&& dy <= 0 && dy >= -marker.getIntrinsicHeight();
			if (onMarker || Math.hypot(dx, dy) <= mapView.dp(REACH_DP)) {
				return onTap(i);
			}
		}
		return false;
	}
}
