/*
 * Plain holder for push settings; flags are ints and both times start as empty text.
 */
package com.GarteVio.Model;

/**
 * 推送设置 (UserPush).
 */
public class UserPushModel {

	public int IsPush;
	public int Shock;
	public int Sound;
	public int AllDayPush;
	public String StartTime = "";
	public String EndTime = "";
}
