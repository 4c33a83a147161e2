/*
 * Contract for wheel data: item count, text by index, and the maximum length.
 */
package com.GarteVio.WheelView;

public interface WheelAdapter 
{
	
	public int getItemsCount();
	public String getItem(int index);
	public int getMaximumLength();
}
