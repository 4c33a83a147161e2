/*
 * Plain holder for the latest position of one device; the defaults let a model that was never
 * filled parse as numbers without null text.
 */
package com.GarteVio.Model;

/**
 * 最新定位 (GetTracking). A fresh model is drawn as is, so the parsed texts start as numbers.
 */
public class TrackingModel {

	public int id;
	public String name;
	public String deviceUtcDate;
	public String latitude = "0.0";
	public String longitude = "0.0";
	/**
	 * No default here, so these stay null until set.
	 */
	public String Olat;
	public String Olng;
	public String speed;
	public int course;
	public int isStop;
	public String icon;
	public String distance;
	public int acc;
	public int status;
	public String lastCommunication;
	public int isShowDataType;
	public int dataType;
	public int isShowSpeed;
	public int isShowBattery;
	public String Battery;
	public String unEmsCount = "0";
}
