/*
 * Plain holder for a watch's settings, one comma-separated text per field, none ever null before a
 * reply.
 */
package com.GarteVio.Model;

/**
 * 手表设置 (GetDeviceSettingALL). Every value is split on commas, so each starts as "".
 */
public class WatchSettingModel {

	public String Timing = "";
	public String LCDTime = "";
	public String SOSNumber = "";
	public String Pwrlimit = "";
	public String SOSAlarm = "";
	public String ChangeCard = "";
	public String LowPower = "";
	public String PowerOn = "";
	public String PowerOff = "";
	public String BlindZone = "";
}
