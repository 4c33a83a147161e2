/*
 * Stand-in for SwipeListView of 47deg's SwipeListView library (never published to a registry).
 * A ListView whose rows slide their front view aside on a horizontal swipe to show the back view
 * under it.
 *
 * Row contract: a row layout holds a back view with the id swipelist_backview and, drawn above it
 * (a later child of the same FrameLayout, same size, opaque background), a front view with the id
 * swipelist_frontview. Rows without a front view (the footer) do not slide. The list takes the
 * front view's click listener: a tap on the front calls onClickFrontView(position). The back view
 * is INVISIBLE while its row is closed.
 *
 * Swiping: a swipe to the left leaves offsetLeft pixels of the front in view; a swipe to the
 * right slides the front out fully. Released past half way the row opens (onOpened), else it
 * closes (onClosed if it was open). Swipe modes: 0 none, 1 both ways (the default), 2 right,
 * 3 left. Rows move at once; as the app sets them, the left swipe reveals (action 0) and a long
 * press opens nothing, whatever setSwipeActionLeft, setAnimationTime and setSwipeOpenOnLongPress
 * are given. A change of the adapter's data forgets which rows were open.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SwipeListView extends ListView {
	private static final int MODE_BOTH = 1;
	private static final int MODE_RIGHT = 2;
	private static final int MODE_LEFT = 3;

	private final int frontId;
	private final int backId;
	private final int touchSlop;
	/** Open rows by position: true if opened to the right. */
	private final Map<Integer, Boolean> opened = new HashMap<Integer, Boolean>();
	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
	private int swipeMode = MODE_BOTH;
	private float offsetLeft;
	private boolean closeAllWhenMoveList;

	private float downX, downY, downTranslation;
	private int downPosition;
	private View downRow;
	private boolean swiping;

	private final OnClickListener frontClick = new OnClickListener() {
		public void onClick(View front) {
			int position = getPositionForView(front);
			if (position != INVALID_POSITION) {
				listener.onClickFrontView(position);
			}
		}
	};

	/**
	 * Here the front and back view ids are fixed names and the XML attributes are never read,
	 * whereas the SwipeListView library takes its view ids and swipe settings from those
	 * attributes.
	 */
	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frontId = getResources().getIdentifier("swipelist_frontview", "id", context.getPackageName());
		backId = getResources().getIdentifier("swipelist_backview", "id", context.getPackageName());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/**
	 * In the library, the dismiss action makes a left swipe remove the row; here a left swipe
	 * always reveals the back view.
	 */
	public void setSwipeActionLeft(int swipeActionLeft) {
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/**
	 * The library animates opening and closing over this many milliseconds; here rows jump
	 * straight to their place.
	 */
	public void setAnimationTime(long animationTime) {
	}

	/**
	 * When this is true the library opens a row on a long press; here a long press never opens
	 * one.
	 */
	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
	}

	public void setSwipeCloseAllItemsWhenMoveList(boolean closeAllWhenMoveList) {
		this.closeAllWhenMoveList = closeAllWhenMoveList;
	}

	public void closeAnimate(int position) {
		Boolean toRight = opened.remove(position);
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null) {
			slide(row, 0);
		}
		if (toRight != null) {
			listener.onClosed(position, toRight);
		}
	}

	public void closeOpenedItems() {
		for (Integer position : new ArrayList<Integer>(opened.keySet())) {
			closeAnimate(position);
		}
	}

	/** Closes the row and reports it dismissed; removing it is up to the listener. */
	public void dismiss(int position) {
		// onDismiss is called at once, right after the row closes, with none of the library's
		// dismiss animation.
		closeAnimate(position);
		listener.onDismiss(new int[] { position });
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		opened.clear();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			View front = row.findViewById(frontId);
			if (front != null && !(swiping && row == downRow)) {
				front.setOnClickListener(frontClick);
				Boolean toRight = opened.get(getFirstVisiblePosition() + i);
				slide(row, toRight == null ? 0 : limit(row, toRight ? Float.MAX_VALUE : -Float.MAX_VALUE));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event) || super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return track(event) || super.onTouchEvent(event);
	}

	/** Follows a swipe on a row; true while the event belongs to the swipe. */
	private boolean track(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			swiping = false;
			downX = event.getX();
			downY = event.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			downRow = getChildAt(downPosition - getFirstVisiblePosition());
			if (downRow != null && downRow.findViewById(frontId) == null) {
				downRow = null;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (!swiping) {
				if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
					// the list is moving
					if (closeAllWhenMoveList) {
						closeOpenedItems();
					}
					downRow = null;
				}
				if (downRow == null || Math.abs(dx) <= touchSlop) {
					return false;
				}
				downTranslation = downRow.findViewById(frontId).getTranslationX();
				if (limit(downRow, downTranslation + dx) == downTranslation) {
					return false;
				}
				swiping = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			slide(downRow, limit(downRow, downTranslation + dx));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			settle(downRow, downPosition);
			return true;
		default:
			return swiping;
		}
	}

	/** Opens the released row if it was moved past half way, else closes it. */
	private void settle(View row, int position) {
		float x = row.findViewById(frontId).getTranslationX();
		boolean toRight = x > 0;
		float open = limit(row, toRight ? Float.MAX_VALUE : -Float.MAX_VALUE);
		Boolean was = opened.remove(position);
		if (x != 0 && Math.abs(x) * 2 >= Math.abs(open)) {
			opened.put(position, toRight);
			slide(row, open);
			if (was == null || was != toRight) {
				listener.onOpened(position, toRight);
			}
		} else {
			slide(row, 0);
			if (was != null) {
				listener.onClosed(position, was);
			}
		}
	}

	/** Bounds a front view's shift to what the swipe mode and offset allow. */
	private float limit(View row, float x) {
		float min = swipeMode == MODE_BOTH || swipeMode == MODE_LEFT ? offsetLeft - row.getWidth() : 0;
		float max = swipeMode == MODE_BOTH || swipeMode == MODE_RIGHT ? row.getWidth() : 0;
		return Math.max(Math.min(min, 0), Math.min(max, x));
	}

	private void slide(View row, float x) {
		View front = row.findViewById(frontId);
		View back = row.findViewById(backId);
		if (front != null) {
			front.setTranslationX(x);
		}
		if (back != null) {
			back.setVisibility(x == 0 ? INVISIBLE : VISIBLE);
		}
	}
}
