/*
 * CheckBox whose check mark is replaced by a selector drawable, so checked and unchecked draw
 * differently while checking behaves as in CheckBox.
 */
package com.GarteVio.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.PelteRa.GarteVio_Baidu.R;

/**
 * 开关按钮：用于布局文件的CheckBox，开和关用switch_selector的两种颜色区分。
 * setChecked改变状态时由CompoundButton通知OnCheckedChangeListener。
 */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super, so it replaces any button drawable given in the layout.
		setButtonDrawable(R.drawable.switch_selector);
	}

}
