/*
 * Popup with year, month, day and optional hour and minute wheels, read from and written back in
 * one text format. The constructor clears the stored result, parses the initial text to place the
 * wheels, and links year and month to the day wheel so its range follows the month. Confirm stores
 * the formatted choice in shared preferences and closes; cancel or an outside tap leaves it empty.
 */
package com.GarteVio.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.GarteVio.DatePicker.NumericWheelAdapter;
import com.GarteVio.DatePicker.OnWheelChangedListener;
import com.GarteVio.DatePicker.WheelView;
import com.PelteRa.GarteVio_Baidu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择弹出框：年、月、日滚轮，初始文字带时间时再加时、分滚轮。
 * 选择结果按初始文字的格式写入"DatePickerTime"，未选择就关闭时为""。
 */
public class DatePicker_PopView extends PopupWindow {

	private static final int START_YEAR = 1970;
	/**
	 * The year wheel index is year minus START_YEAR, e.g. 1999 is index 29; years outside the
	 * range clamp to the nearest end.
	 */
	private static final int END_YEAR = 2100;

	private View mMenuView;
	private Context context;
	private SharedPreferences globalvariablesp;
	private WheelView Year_Wheel, Month_Wheel, Day_Wheel, Hour_Wheel, Minute_Wheel;
	private Button Confirm_Button, Cancel_Button;
	private String pattern; //初始文字的格式

	public DatePicker_PopView(Activity context, String initial) {
		super(context);
		this.context = context;
		globalvariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		//打开时清空，未确定就关闭时读到""
		globalvariablesp.edit().putString("DatePickerTime", "").commit();

		//"yyyy-MM-dd HH:mm"带时间，"yyyy-MM-dd"只有日期
		boolean hasTime = initial.contains(":");
		pattern = hasTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		Calendar calendar = Calendar.getInstance();
		try {
			// Text that does not parse leaves the calendar at the current time.
			calendar.setTime(new SimpleDateFormat(pattern).parse(initial.trim()));
		} catch (ParseException e) {
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.datepicker_popview, null);

		Year_Wheel = (WheelView) mMenuView.findViewById(R.id.DatePicker_Year);
		Year_Wheel.setViewAdapter(new NumericWheelAdapter(context, START_YEAR, END_YEAR));
		Year_Wheel.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);

		Month_Wheel = (WheelView) mMenuView.findViewById(R.id.DatePicker_Month);
		Month_Wheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
		// Calendar months count from 0, so the value is already the index into the 1 to 12 wheel.
		Month_Wheel.setCurrentItem(calendar.get(Calendar.MONTH));

		Day_Wheel = (WheelView) mMenuView.findViewById(R.id.DatePicker_Day);
		// The day wheel needs an adapter first, or setCurrentItem would ignore the day.
		updateDays();
		Day_Wheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		//年或月变化时，日的范围随当月天数变化
		OnWheelChangedListener dateChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Added after the initial indices so setup does not refill days; a new day adapter clamps
		// silently, e.g. day 31 becomes 28 on a 28-day February.
		Year_Wheel.addChangingListener(dateChangedListener);
		Month_Wheel.addChangingListener(dateChangedListener);

		Hour_Wheel = (WheelView) mMenuView.findViewById(R.id.DatePicker_Hour);
		Hour_Wheel.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
		Hour_Wheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));

		Minute_Wheel = (WheelView) mMenuView.findViewById(R.id.DatePicker_Minute);
		Minute_Wheel.setViewAdapter(new NumericWheelAdapter(context, 0, 59));
		Minute_Wheel.setCurrentItem(calendar.get(Calendar.MINUTE));

		// Hidden wheels still hold values that Confirm reads; the date-only pattern leaves them
		// out.
		if (!hasTime) {
			Hour_Wheel.setVisibility(View.GONE);
			Minute_Wheel.setVisibility(View.GONE);
		}

		Confirm_Button = (Button) mMenuView.findViewById(R.id.DatePicker_Confirm);
		Confirm_Button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Calendar select = Calendar.getInstance();
				// clear zeroes the seconds and milliseconds the wheels do not set.
				select.clear();
				select.set(START_YEAR + Year_Wheel.getCurrentItem(), Month_Wheel.getCurrentItem(),
						Day_Wheel.getCurrentItem() + 1, Hour_Wheel.getCurrentItem(), Minute_Wheel.getCurrentItem());
				globalvariablesp.edit()
						.putString("DatePickerTime", new SimpleDateFormat(pattern).format(select.getTime())).commit();
				dismiss();
			}
		});

		Cancel_Button = (Button) mMenuView.findViewById(R.id.DatePicker_Cancel);
		Cancel_Button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//点击弹出框外面也关闭
		this.setFocusable(true);
		// A background drawable is also what lets an outside tap close the popup on older
		// platforms.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/**
	 * 按选中的年、月设置日的范围
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// Only the chosen year and month count, e.g. year index 30 and month index 1 is February
		// 2000, giving 29 days.
		calendar.clear();
		calendar.set(START_YEAR + Year_Wheel.getCurrentItem(), Month_Wheel.getCurrentItem(), 1);
		Day_Wheel.setViewAdapter(new NumericWheelAdapter(context, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}
}
