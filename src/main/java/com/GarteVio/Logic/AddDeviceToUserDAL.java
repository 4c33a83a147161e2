/*
 * Sends an AddDeviceToUser request for a user ID and serial number and keeps the raw reply, so
 * returnstate must be called after returnAddDeviceToUser; before any successful call the stored
 * reply is still null.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:增加终端
 */
public class AddDeviceToUserDAL {

	/**
	 * Holds only the last reply that arrived; a call that throws never reaches the assignment.
	 */
	private String resultString = null;

	/**
	 * 功能:增加终端
	 */
	public String returnAddDeviceToUser(Integer userID, String SerialNumber,
			String user_token) {
		
		Log.i("WebServiceObject", "AddDeviceToUser参数："
				+ "userID=" + userID + "," 
				+ "SerialNumber=" + SerialNumber);

		try {
			resultString = new WebServiceObject.Builder("AddDeviceToUser")
					.setInt("userID", userID).setStr("SerialNumber", SerialNumber)
					.setStr("user_token",user_token).get()
					.call("AddDeviceToUserResult");
			return resultString;
		} catch (Exception e) {
			// Any exception ends here, so returnstate then parses the earlier reply or null, not
			// this failed call.
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
}
