/*
 * Plain holder filled from two replies; each group of fields stays at 0 or null until its own
 * reply is read.
 */
package com.GarteVio.Model;

/**
 * 终端信息: deviceID..timeZone from Login's deviceInfo, CarInfoID..ModelID from GetCarInfo.
 */
public class DeviceInfoModel {

	public int deviceID;
	public int userID;
	public String deviceName;
	public String timeZone;
	public int CarInfoID;
	public String CarNumber;
	public String EngineID;
	public String CarFrameID;
	public String Color;
	public String CarName;
	public String CarStyle;
	public String CarModel;
	public int BrandID;
	public int TypeID;
	public int ModelID;
}
