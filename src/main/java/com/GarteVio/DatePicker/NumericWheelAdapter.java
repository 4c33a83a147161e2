/*
 * Supplies a wheel picker with the consecutive integers from minValue to maxValue, zero-padded to
 * two digits, either as strings or as centered TextViews. A TextView handed back by the wheel is
 * reused. Observers are stored, but no method here notifies them, since the range is fixed after
 * construction.
 */
package com.GarteVio.DatePicker;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮适配器：从minValue到maxValue的整数，不足两位补0
 */
public class NumericWheelAdapter implements WheelAdapter, WheelViewAdapter {

	private Context context;
	private int minValue;
	private int maxValue;
	private DataSetObservable dataSetObservable = new DataSetObservable();

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Inclusive at both ends; for example, 0 to 59 gives 60 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// Pads to at least two characters: min 0 and index 5 give "05", while 100 stays "100" and
		// -5 stays "-5".
		return String.format("%02d", minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// Only the first and last items are compared; for 0 to 59 both are 2 long.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		textView.setText(getItem(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		textView.setText("");
		return textView;
	}

	private TextView getTextView(View convertView) {
		// Reuses any TextView, keeping its existing styling, and only builds a new one otherwise.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// Converts 8dp to pixels; for example, a density of 2.0 gives 16px above and below.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		textView.setSingleLine(true);
		return textView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}
}
