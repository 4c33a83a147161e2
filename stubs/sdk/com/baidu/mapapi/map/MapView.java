/*
 * Stand-in for MapView of the Baidu Map SDK v2. No map is rendered: the view draws a plain
 * background with the overlays' points as solid dots, places its child views (popups) by
 * MapView.LayoutParams, and passes taps to its ItemizedOverlays.
 *
 * Projection: the controller's centre is at the middle of the view, and a degree is
 * 256 * 2^zoom / 360 pixels on both axes. A child whose LayoutParams.point is set is anchored at
 * that point's pixel; without a point it is anchored at the side of the view that its alignment
 * names (BOTTOM_CENTER: the middle of the bottom edge). x and y shift the anchor, and the
 * alignment tells which part of the child sits on it (BOTTOM_CENTER: the middle of its bottom).
 *
 * Taps: the topmost overlay whose item lies under the tap gets onTap(index) (an item is hit
 * within 16dp of its point or inside its marker drawn above the point); if none returns true,
 * every ItemizedOverlay, topmost first, gets onTap(GeoPoint, MapView) until one returns true.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private static final int PLAIN_COLOR = 0xFFEFEBE0;
	private static final int SATELLITE_COLOR = 0xFF3E5641;
	private static final float DOT_DP = 5;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean satellite;
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
		invalidate();
	}

	public float getZoomLevel() {
		return controller.zoom;
	}

	public void refresh() {
		invalidate();
	}

	// Nothing is fetched or rendered in the background, so there is nothing to pause or release.
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || !(child.getLayoutParams() instanceof LayoutParams)) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = lp.point != null ? (int) toX(lp.point) : along(horizontal, Gravity.LEFT, Gravity.RIGHT, getWidth());
			int y = lp.point != null ? (int) toY(lp.point) : along(vertical, Gravity.TOP, Gravity.BOTTOM, getHeight());
			x += lp.x - along(horizontal, Gravity.LEFT, Gravity.RIGHT, width);
			y += lp.y - along(vertical, Gravity.TOP, Gravity.BOTTOM, height);
			child.layout(x, y, x + width, y + height);
		}
	}

	/** The offset that a gravity picks along a length: its start, its end or its middle. */
	private static int along(int gravity, int start, int end, int length) {
		return gravity == start ? 0 : gravity == end ? length : length / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? SATELLITE_COLOR : PLAIN_COLOR);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
	}

	/**
	 * Drags and pinches neither move nor zoom the map here, unlike the Baidu MapView; every touch
	 * is consumed and only a tap within the touch slop is acted on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
			tap(event.getX(), event.getY());
		}
		return true;
	}

	private void tap(float x, float y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlays.get(i)).tapItem(x, y, this)) {
				return;
			}
		}
		GeoPoint point = new GeoPoint(controller.center.getLatitudeE6() - (int) ((y - getHeight() / 2f) / scale()),
				controller.center.getLongitudeE6() + (int) ((x - getWidth() / 2f) / scale()));
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlays.get(i)).onTap(point, this)) {
				return;
			}
		}
	}

	/** Pixels per micro-degree at the current zoom. */
	private double scale() {
		return 256 * Math.pow(2, controller.zoom) / 360 / 1E6;
	}

	float toX(GeoPoint point) {
		return (float) (getWidth() / 2f + (point.getLongitudeE6() - controller.center.getLongitudeE6()) * scale());
	}

	/**
	 * Latitude maps to y linearly here, while the Baidu map uses a Mercator projection, so points
	 * far from the centre land on other pixels than on the real map.
	 */
	float toY(GeoPoint point) {
		return (float) (getHeight() / 2f - (point.getLatitudeE6() - controller.center.getLatitudeE6()) * scale());
	}

	float dp(float dp) {
		return dp * getResources().getDisplayMetrics().density;
	}

	void drawDot(Canvas canvas, GeoPoint point, int color) {
		paint.setColor(color);
		canvas.drawCircle(toX(point), toY(point), dp(DOT_DP), paint);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // 81

		public int x;
		public int y;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
