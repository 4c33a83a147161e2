/*
 * Reads the device settings selected by the type string through GetDeviceSetting. Unlike the
 * similar classes, it rewrites the reply before returning it, and returnParamList then extracts
 * the parameter list from what was stored.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:根据终端ID、类型获取终端设置
 */
public class GetDeviceSettingDAL {

	private String resultString = null;

	/**
	 * 功能:根据终端ID、类型获取终端设置
	 */
	public String returnGetDeviceSetting(int DeviceID, String type, String user_token) {
		
		Log.i("WebServiceObject", "GetDeviceSetting参数:"
				+ "DeviceID=" + DeviceID + "," 
				+ "type=" + type);

		try {
			resultString = new WebServiceObject.Builder("GetDeviceSetting")
					.setInt("DeviceID", DeviceID).setStr("type", type)
					.setStr("user_token",user_token).get()
					.call("GetDeviceSettingResult");
		} catch (Exception e) {
			// The return sits inside the catch, so the empty-reply check below runs only after a
			// call that did not throw.
			return "NetworkError";
					
		}
		// an empty SOAP result counts as no settings
		if(resultString.equals("anyType{}")){
			resultString="";
		}
		return resultString;

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public String returnParamList(){
		return new ResolveData().returnParamList(resultString);
	}
}
