/*
 * Requests authorization for an appid and devid pair and stores the raw reply. return_access_token
 * and return_expires_in each hand that same string to a new ResolveData, so both read whatever the
 * latest successful call left.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:授权终端
 */
public class AuthorizeDAL {

	private String resultString = null;

	/**
	 * 功能:授权终端
	 */
	public String returnAuthorize(String appid, String devid) {
		
		Log.i("WebServiceObject", "Authorize参数："
				+ "appid=" + appid + "," 
				+ "devid=" + devid);

		try {
			resultString = new WebServiceObject.Builder("Authorize")
					.setStr("appid", appid).setStr("devid", devid)
					.get().call("AuthorizeResult");
			return resultString;
		} catch (Exception e) {
			// Failure leaves resultString untouched.
			return "NetworkError";
					
		}
		

	}
	public String return_access_token() {
		return new ResolveData().return_access_token(resultString);
	}
	public String return_expires_in() {
		return new ResolveData().return_expires_in(resultString);
	}
}
