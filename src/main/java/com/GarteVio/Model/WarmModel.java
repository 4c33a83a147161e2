/*
 * Serializable holder for one alarm; Address, dataType and deleted start as empty text rather than
 * null, and IsPlay starts false.
 */
package com.GarteVio.Model;

import java.io.Serializable;

/**
 * 报警 (GetWarnList). IsPlay is the list's playback state.
 */
public class WarmModel implements Serializable {

	/**
	 * Fixed so a serialized copy reads back while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public int NotificationType;
	public int ExceptionID;
	public String Message;
	public String Address = "";
	public String deviceDate;
	public String createDate;
	public String filePath;
	public String longitude;
	public String latitude;
	public String baiduLng;
	public String baiduLat;
	public String dataType = "";
	public String deleted = "";
	public boolean IsPlay;
}
