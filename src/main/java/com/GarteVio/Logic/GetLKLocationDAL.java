/*
 * Fetches tracking data for one device from the GetTracking web service and keeps the raw reply in
 * a field. returnstate and returnTrackingModel then hand that reply to ResolveData for parsing.
 * Call returnGetTracking first, because both parsers read whatever reply it last stored.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.TrackingModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class GetLKLocationDAL {
	private String resultString = null;

	public String returnGetTracking(Integer DeviceID, String TimeZone,
			String user_token) {
		Log.i("WebServiceObject", "GetTracking参数：DeviceID=" + DeviceID
				+ ",user_token=***");
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetTracking");
		try {
			// MapType is always sent as Baidu, and the value is read from GetTrackingResult.
			resultString = builder.setInt("DeviceID", DeviceID)
					.setStr("TimeZone", TimeZone).setStr("MapType", "Baidu")
					.setStr("user_token", user_token).get()
					.call("GetTrackingResult");
		} catch (Exception e) {
			// Any exception maps to this marker, not only network faults, and the stored reply
			// keeps its earlier value.
			return "NetworkError";
		}
		return resultString;
	}

	/**
	 * 返回状态
	 */
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}

	/**
	 * 返回TrackingModel
	 */
	public TrackingModel returnTrackingModel() {
		return new ResolveData().returnTracking(resultString);
	}

}
