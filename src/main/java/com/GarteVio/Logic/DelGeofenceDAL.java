/*
 * Deletes a fence by sending SendGeofenceNew with optionType 3, the same service
 * GetGeofenceListDAL calls with optionType 4 to list fences; the reply is kept for returnstate.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**   
 * 类说明   删除终端上的围栏
 */
public class DelGeofenceDAL {
	private String resultString = null;
	public String returnDelGeofence(GeoFenceModel fence,Integer GeofenceID, Integer DeviceID, String user_token){
		// fence must be non-null: this dereference sits outside the try, so a null fence throws
		// instead of giving "NetworkError". A fenceNo of 2 gives "fenceNo:2".
		String ParamList="fenceNo:"+fence.fenceNo;
		Log.i("WebServiceObject", "DelGeofence参数："
				+ "GeofenceID=" + GeofenceID + "," 
				+ "DeviceID=" + DeviceID +","
				+ "ParamList=" + ParamList);

		try {
			resultString = new WebServiceObject.Builder("SendGeofenceNew")
					.setInt("DeviceID", DeviceID)
					.setInt("GenfenID", GeofenceID)
					.setInt("optionType", 3)
					.setStr("user_token", user_token)
					.setStr("ParamList", ParamList)
					.get().call("SendGeofenceNewResult");
			return resultString;
		} catch (Exception e) {
			return "NetworkError";
					
		}
	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
}
