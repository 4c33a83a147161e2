/*
 * Fetches every setting of a device in one GetDeviceSettingALL call and stores the reply.
 * returnWatchSettingModel converts that reply to a WatchSettingModel and returnstate reads a
 * status from it, so call returnGetDeviceSettingALL first.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.WatchSettingModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:根据终端ID获取终端全部设置
 */
public class GetDeviceSettingALLDAL {

	private String resultString = null;

	/**
	 * 功能:根据终端ID获取终端全部设置
	 */
	public String returnGetDeviceSettingALL(Integer DeviceID, String user_token) {
		
		Log.i("WebServiceObject", "GetDeviceSettingALL参数："
				+ "DeviceID=" + DeviceID);

		try {
			resultString = new WebServiceObject.Builder("GetDeviceSettingALL")
					.setInt("DeviceID", DeviceID)
					.setStr("user_token",user_token).get()
					.call("GetDeviceSettingALLResult");
			return resultString;
		} catch (Exception e) {
			// A failure leaves the previous reply, or null, for both parsers to read.
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public WatchSettingModel returnWatchSettingModel(){
		return new ResolveData().returnWatchSettingModel(resultString);
	}
}
