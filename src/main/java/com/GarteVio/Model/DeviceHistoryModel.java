/*
 * Plain holder for one track point; coordinates and most values are kept as the reply's text.
 */
package com.GarteVio.Model;

/**
 * 历史轨迹点 (GetDevicesHistory).
 */
public class DeviceHistoryModel {

	public String date;
	public String lat;
	public String lng;
	public String s;
	public String c;
	public String stop;
	public String stm;
	public String i;
	public int id;
	public String dataType;
}
