/*
 * Scrolling picker that shows a vertical list from a WheelViewAdapter with the current item
 * centered between two lines. Touches go through onTouchEvent to a GestureDetector: drags call
 * doScroll directly, while flings and snap-backs run a Scroller that computeScroll turns into
 * doScroll steps. doScroll keeps scrollingOffset within one row of rest and moves currentItem
 * through setCurrentItem, which notifies listeners and drops itemsLayout so onDraw rebuilds the
 * rows. itemHeight is only known once buildItems has run during measure or draw, and scrolling is
 * ignored until then.
 */
package com.GarteVio.DatePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：显示当前项及上下各两项，上下拖动或快速滑动切换当前项
 */
public class WheelView extends View {

	/** 可见的条目数（当前项及上下各两项） */
	private static final int VISIBLE_ITEMS = 5;
	/** 当前项上下各多建一项，拖动时从边缘滑入 */
	private static final int EXTRA_ITEMS = VISIBLE_ITEMS / 2 + 1;
	/** 滚动到最近一项的时长 */
	private static final int JUSTIFY_DURATION = 200;

	/**
	 * Supplies the row views; while it is null, touches are swallowed, scrolling is ignored and
	 * buildItems uses blank rows.
	 */
	private WheelViewAdapter viewAdapter;
	/**
	 * Kept within 0 to count - 1 by setCurrentItem and setViewAdapter, and 0 for an empty adapter.
	 */
	private int currentItem = 0;
	/**
	 * Taken from the first built row, so all rows are assumed to share one height; 0 until
	 * buildItems runs.
	 */
	private int itemHeight = 0;
	/** 条目相对静止位置向下移动的像素 */
	private int scrollingOffset = 0;
	/**
	 * Scroller Y already passed to doScroll; reset to 0 before each fling or snap so computeScroll
	 * can take differences.
	 */
	private int lastScrollY;
	/**
	 * Seven rows around currentItem, laid out off screen and drawn by onDraw; null means they must
	 * be rebuilt.
	 */
	private LinearLayout itemsLayout;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private Paint centerPaint;
	/**
	 * Called on every change of currentItem, including each item passed during a drag or fling.
	 */
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, new SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous Y minus the current Y, so negating it makes a downward
				// drag positive, which moves toward earlier items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Starts from 0 with effectively unbounded limits; doScroll stops the fling once
				// the first or last item is reached.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
		// With long press on, a finger held still before moving would stop scroll callbacks.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		centerPaint = new Paint();
		centerPaint.setColor(0xFF1E88E5);
		centerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// 条目变少时当前项落到最后一项
		if (currentItem >= viewAdapter.getItemsCount()) {
			currentItem = Math.max(viewAdapter.getItemsCount() - 1, 0);
		}
		// Offset and rows belong to the previous adapter; listeners are not told about the clamped
		// index.
		scrollingOffset = 0;
		itemsLayout = null;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，超出范围时取最近的一项
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// e.g. 15 with 10 items becomes 9, and -2 becomes 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			scrollingOffset = 0;
			itemsLayout = null;
			// Listeners run after the state is updated, so getCurrentItem already returns the new
			// index inside them.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	/**
	 * 按像素滚动，每滚过一个条目高度切换一次当前项
	 */
	private void doScroll(int delta) {
		// A zero itemHeight would make the division below fail, so input waits until rows are
		// measured.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		int offset = scrollingOffset + delta;
		// Whole rows passed; division truncates toward zero, e.g. itemHeight 40, offset 10 and
		// delta 55 give 65, count 1, the previous item and offset 25, while -65 gives the next
		// item and -25.
		int count = offset / itemHeight;
		int pos = currentItem - count;
		// Stopping the Scroller here keeps a fling from pushing further past the first item.
		if (pos < 0) {
			pos = 0;
			offset = 0;
			scroller.forceFinished(true);
		} else if (pos > viewAdapter.getItemsCount() - 1) {
			pos = viewAdapter.getItemsCount() - 1;
			offset = 0;
			scroller.forceFinished(true);
		} else {
			offset -= count * itemHeight;
		}
		// 已到首项或末项时不再向外拖
		if ((pos == 0 && offset > 0) || (pos == viewAdapter.getItemsCount() - 1 && offset < 0)) {
			offset = 0;
		}
		// setCurrentItem zeroes scrollingOffset, so the leftover offset must be stored after this
		// call.
		setCurrentItem(pos);
		scrollingOffset = offset;
		invalidate();
	}

	/**
	 * 停止后滚到最近的一项
	 */
	private void justify() {
		// Nearest rest position, e.g. itemHeight 40 and offset 25 is past half, so delta 15 moves
		// on to the earlier item; 10 gives -10 back; -25 gives -15 on to the next.
		int delta = -scrollingOffset;
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		}
		if (delta != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Each frame passes only the change since the last frame, and invalidate requests another
		// frame until the Scroller ends.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			invalidate();
		} else if (scrollingOffset != 0 && !isPressed()) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			break;
		}
		// An up the detector did not consume, as after a drag without a fling, snaps at once if
		// nothing is animating.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			justify();
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Redraw so computeScroll runs again with pressed cleared.
			invalidate();
		}
		return true;
	}

	/**
	 * 用适配器建出当前项上下的条目，首尾之外用空条目占位
	 */
	private void buildItems(int widthMeasureSpec) {
		itemsLayout = new LinearLayout(getContext());
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		// 2 * EXTRA_ITEMS + 1 rows with currentItem at index 3; e.g. currentItem 1 covers -2 to 4,
		// the first two as empty rows so the layout stays aligned.
		for (int i = currentItem - EXTRA_ITEMS; i <= currentItem + EXTRA_ITEMS; i++) {
			View view;
			if (viewAdapter != null && i >= 0 && i < viewAdapter.getItemsCount()) {
				view = viewAdapter.getItem(i, null, itemsLayout);
			} else {
				view = viewAdapter == null ? new View(getContext()) : viewAdapter.getEmptyItem(null, itemsLayout);
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Unspecified height lets every row take its wrap height; layout is called by hand because
		// the rows are never attached to the view tree.
		itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			buildItems(widthMeasureSpec);
			width = itemsLayout.getMeasuredWidth();
		} else {
			buildItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
		}
		// e.g. itemHeight 40 and no padding asks for 200, which resolveSize trims to the parent's
		// limit.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Also rebuilt when the final width differs from the measured one.
		if (itemsLayout == null || itemsLayout.getMeasuredWidth() != getWidth()) {
			buildItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
		}
		int center = getHeight() / 2;
		canvas.save();
		// 当前项居中，再随拖动偏移
		canvas.translate(0, center - itemHeight * EXTRA_ITEMS - itemHeight / 2 + scrollingOffset);
		// Row 3 starts at 3 * itemHeight, so with height 200 and itemHeight 40 the shift is -40
		// and the current row spans 80 to 120, between the lines.
		itemsLayout.draw(canvas);
		canvas.restore();
		// 当前项上下的两条线
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, centerPaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, centerPaint);
	}
}
