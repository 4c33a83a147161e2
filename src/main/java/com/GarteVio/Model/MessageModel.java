/*
 * Plain holder for one warning message; Deleted is an int and every date is kept as text.
 */
package com.GarteVio.Model;

/**
 * 警告信息 (GetExceptionMessage).
 */
public class MessageModel {

	public int ExceptionID;
	public int DeviceID;
	public String SerialNumber;
	public String Created;
	public int NotificationType;
	public String Message;
	public String ClearDate;
	public String Note;
	public String Address;
	public String DeviceName;
	public int Deleted;
	public String DeviceUTCTime;
}
