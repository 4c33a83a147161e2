/*
 * ImageView that clips its drawing to a circle: onDraw rebuilds the clip from the current size,
 * then lets ImageView draw inside it.
 */
package com.GarteVio.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按控件中心的最大圆裁剪后再画图片
 */
public class CircularImage extends ImageView {

	/**
	 * Reused across draws instead of allocating each frame.
	 */
	private Path circlePath = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circlePath.reset();
		// e.g. 100 by 80 pixels gives a circle centered at 50, 40 with radius 40.
		circlePath.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn later.
		canvas.save();
		canvas.clipPath(circlePath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
