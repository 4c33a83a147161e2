/*
 * Requests stored location points for a device between StartTime and EndTime in the given TimeZone
 * through GetDevicesHistory, and keeps the reply for returnstate and returnDeviceHistoryList.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.DeviceHistoryModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

/**
 * 功能:获取定位点历史数据
 */
public class GetDevicesHistoryDAL {

	private String resultString = null;

	/**
	 * 功能:获取定位点历史数据
	 */
	public String returnGetDevicesHistory(String TimeZone,Integer DeviceID, String StartTime, String EndTime, int ShowLBS,
			String user_token) {
		// The device ID appears under the label "ID" here, and TimeZone and ShowLBS are not
		// logged.
		Log.i("WebServiceObject", "GetDevicesHistory参数："
				+ "ID=" + DeviceID + ","
				+ "StartTime=" + StartTime + ","
				+ "EndTime=" + EndTime);

		try {
			// SelectCount is fixed at 200 and MapType at "Baidu"; callers cannot change either
			// through this method.
			resultString = new WebServiceObject.Builder("GetDevicesHistory")
					.setInt("DeviceID", DeviceID).setStr("StartTime", StartTime)
					.setStr("EndTime", EndTime).setInt("ShowLBS", ShowLBS).setStr("MapType", "Baidu")
					.setStr("TimeZone", TimeZone).setInt("SelectCount", 200)
					.setStr("user_token", user_token).get().call("GetDevicesHistoryResult");
			return resultString;
		} catch (Exception e) {
			return "NetworkError";

		}

	}

	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList() {
		return new ResolveData().returnDeviceHistoryList(resultString);
	}


}
