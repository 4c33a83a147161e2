/*
 * Lists the fences on a device by calling SendGeofenceNew with optionType 4, the service
 * DelGeofenceDAL calls with optionType 3. The reply is stored for returnstate and
 * returnGeoFenceList.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

/**
 * 功能: 获取终端上的围栏
 */
public class GetGeofenceListDAL {

	private String resultString = null;

	/**
	 * 功能: 获取终端上的围栏
	 */
	public String returnSendGeofenceNew(Integer DeviceID, String user_token) {

		Log.i("WebServiceObject", "SendGeofenceNew参数："
				+ "DeviceID=" + DeviceID);

		try {
			// GenfenID is always 0 here and ParamList always "mapType:Baidu"; only DeviceID and
			// the token vary between calls.
			resultString = new WebServiceObject.Builder("SendGeofenceNew")
					.setInt("DeviceID", DeviceID).setInt("GenfenID",0)
					.setInt("optionType", 4).setStr("user_token", user_token)
					.setStr("ParamList", "mapType:Baidu").get()
					.call("SendGeofenceNewResult");
			return resultString;
		} catch (Exception e) {
			return "NetworkError";

		}

	}

	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public ArrayList<GeoFenceModel> returnGeoFenceList() {
		return new ResolveData().returnGeoFenceList(resultString);
	}

}
