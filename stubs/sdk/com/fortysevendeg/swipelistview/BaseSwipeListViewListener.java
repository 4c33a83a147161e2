/*
 * Stand-in for BaseSwipeListViewListener of 47deg's SwipeListView: what SwipeListView reports
 * row events to. Every method does nothing until overridden.
 */
package com.fortysevendeg.swipelistview;

/**
 * The library's listener also has onStartOpen and onClickBackView.
 */
public class BaseSwipeListViewListener {
	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	public void onClickFrontView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
