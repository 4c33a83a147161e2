/*
 * Plain holder for a profile: avatar, name, sex code, phone and address.
 */
package com.GarteVio.Model;

/**
 * 用户或终端资料 (GetUserInfo).
 */
public class User_Device_InfoModel {

	public String AvatarImage;
	public String UserName;
	public int Sex;
	public String Phone;
	public String Address;
}
