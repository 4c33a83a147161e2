/*
 * Calls ChangePassword with the user ID, old and new password, Type and token, keeping the reply
 * so returnstate can read its status afterwards.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:修改用户密码
 */
public class ChangePasswordDAL {

	private String resultString = null;

	/**
	 * 功能:修改用户密码
	 */
	public String returnChangePassword(Integer UserID, String OldPass,
			String NewPass, Integer Type, String user_token) {
		
		// Only UserID and Type are logged; the passwords and the token stay out of the log.
		Log.i("WebServiceObject", "ChangePassword参数："
				+ "UserID=" + UserID + "," 
				+ "Type=" + Type);

		try {
			resultString = new WebServiceObject.Builder("ChangePassword")
					.setInt("UserID", UserID).setStr("OldPass", OldPass)
					.setStr("NewPass",NewPass).setInt("Type", Type)
					.setStr("user_token", user_token).get()
					.call("ChangePasswordResult");
			return resultString;
		} catch (Exception e) {
			// The stored reply is not reset here, so returnstate afterwards reflects an earlier
			// call.
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
}
