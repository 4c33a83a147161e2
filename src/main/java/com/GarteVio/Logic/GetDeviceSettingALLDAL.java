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
		
		String str1 = "NetworkError";
		Log.i("WebServiceObject", "GetDeviceSettingALL参数："
				+ "DeviceID=" + DeviceID);

		try {
			resultString = new WebServiceObject.Builder("GetDeviceSettingALL")
					.setInt("DeviceID", DeviceID)
					.setStr("user_token",user_token).get()
					.call("GetDeviceSettingALLResult");
			return resultString;
		} catch (Exception e) {
			return str1;
					
		}
		

	}
	public int returnstate() {
		ResolveData obj=new ResolveData();
		return obj.returnstate(resultString);
	}
	/**
	 * Parses the stored reply into a WatchSettingModel; call returnGetDeviceSettingALL first.
	 */
	public WatchSettingModel returnWatchSettingModel(){
		ResolveData obj=new ResolveData();
		return obj.returnWatchSettingModel(resultString);
	}
}
