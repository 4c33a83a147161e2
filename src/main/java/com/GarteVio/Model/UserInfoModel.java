/*
 * Plain holder for the user; userName and UserName are separate fields differing only in case.
 */
package com.GarteVio.Model;

/**
 * 用户信息: userID..timeZone from Login's userInfo, UserName..Birthday from GetUser.
 */
public class UserInfoModel {

	public int userID;
	public String userName;
	public String loginName;
	public String timeZone;
	public String UserName;
	public String CellPhone;
	public String PrimaryEmail;
	public int Sex;
	public String Birthday;
}
