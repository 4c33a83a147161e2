/*
 * Saves a geofence by flattening a GeoFenceModel into a comma-separated ParamList. It sends that
 * list, with the device and fence ids and an option type, to the SendGeofenceNew web service and
 * keeps the raw reply for returnstate.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class SaveGeofenceDAL {

	private String resultString = null;

	public String returnSaveGeofence(GeoFenceModel geoFenceModel,
			Integer DeviceID, String user_token, int optionType) {
		// This is built before the try, so a null geoFenceModel throws to the caller instead of
		// yielding NetworkError. The int cast drops any fraction of the radius, so 150.7 gives
		// Radius:150, and the list always ends with mapType:Baidu.
		String ParamList = "Name:" + geoFenceModel.name + ",Lat:"
				+ geoFenceModel.latitude + ",Lng:" + geoFenceModel.longitude
				+ ",Radius:" + (int) (geoFenceModel.radius * 1.000)
				+ ",alarmType:" + geoFenceModel.AlarmType + ",alarmModel:"
				+ geoFenceModel.AlarmModel + ",mapType:Baidu";
		Log.i("WebServiceObject", "SaveGeofence参数：DeviceID=" + DeviceID
				+ ",optionType=" + optionType + ",ParamList=" + ParamList);

		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"SendGeofenceNew");
		try {
			// The fence's id is sent under the key GenfenID.
			resultString = builder.setInt("DeviceID", DeviceID)
					.setInt("GenfenID", geoFenceModel.id)
					.setInt("optionType", optionType)
					.setStr("ParamList", ParamList)
					.setStr("user_token", user_token).get()
					.call("SendGeofenceNewResult");
		} catch (Exception e) {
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

}
