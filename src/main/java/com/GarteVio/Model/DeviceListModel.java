/*
 * Plain holder for one terminal in the list; coordinates stay text, while status, acc and course
 * are whole numbers.
 */
package com.GarteVio.Model;

/**
 * 终端列表项 (GetDeviceList).
 */
public class DeviceListModel {

	public String avatarImage;
	public int id;
	public String name;
	public String car;
	public int status;
	public String icon;
	public String latitude;
	public String longitude;
	public int acc;
	public int course;
	public int isShowAcc;
	public String type;
	public String typeValue;
	public int isCarDevice;
	public String sn;
}
