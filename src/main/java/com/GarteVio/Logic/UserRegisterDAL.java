/*
 * Sends the UserRegister call with the user's details and terminal serial number, returns the raw
 * reply, and keeps it so returnstate can read its status code; call returnUserRegister first.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:注册用户并绑定终端
 */
public class UserRegisterDAL {

	/**
	 * null until a call has returned a reply.
	 */
	private String resultString = null;

	/**
	 * 功能:注册用户并绑定终端
	 */
	public String returnUserRegister(String UserName, String LoginName,
			String Password, String SerialNumber, String CellPhone,
			String PrimaryEmail, String Address, String user_token) {

		Log.i("WebServiceObject", "UserRegister参数："
				+ "UserName=" + UserName + ","
				+ "LoginName=" + LoginName + ","
				+ "SerialNumber=" + SerialNumber);

		try {
			resultString = new WebServiceObject.Builder("UserRegister")
					.setStr("UserName", UserName).setStr("LoginName", LoginName)
					.setStr("Password", Password).setStr("SerialNumber", SerialNumber)
					.setStr("CellPhone", CellPhone).setStr("PrimaryEmail", PrimaryEmail)
					.setStr("Address", Address).setStr("user_token", user_token).get()
					.call("UserRegisterResult");
			return resultString;
		} catch (Exception e) {
			// Any failure maps to the text NetworkError, and resultString keeps its earlier value.
			return "NetworkError";
		}
	}

	/**
	 * Hands the stored reply, or null before any, to ResolveData.
	 */
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
}
