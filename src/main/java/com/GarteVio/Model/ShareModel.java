/*
 * Plain holder for one share entry; every field, IDs and counts included, is text.
 */
package com.GarteVio.Model;

/**
 * 分享 (GetShareByAll).
 */
public class ShareModel {

	public String ImgUrl;
	public String CreateTime;
	public String cnt;
	public String UserID;
	public String UserName;
	public String ID;
}
