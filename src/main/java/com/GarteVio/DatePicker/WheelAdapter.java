package com.GarteVio.DatePicker;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    
	/**
	 * 获取Wheel Item条目的子项数量
	 */
    int getItemsCount();
    
	/**
	 * 获取指定角标的Item文本
	 */
    String getItem(int index);
	
	/**
	 * 获取Item文本的最大长度
	 */
	int getMaximumLength();
}
