/*
 * Removes fence FenceNo from a device through DeleteGeofenceNew. It names the fence by number
 * alone, not by a GeofenceID and ParamList as DelGeofenceDAL does, and keeps the raw reply for
 * returnstate.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:删除终端上的围栏
 */
public class DeleteGeofenceNewDAL {

	private String resultString = null;

	/**
	 * 功能:删除终端上的围栏
	 */
	public String returnDeleteGeofenceNew(Integer DeviceID, Integer FenceNo, String user_token) {
		
		Log.i("WebServiceObject", "DeleteGeofenceNew参数："
				+ "DeviceID=" + DeviceID + "," 
				+ "FenceNo=" + FenceNo);

		try {
			resultString = new WebServiceObject.Builder("DeleteGeofenceNew")
					.setInt("DeviceID", DeviceID).setInt("FenceNo", FenceNo)
					.setStr("user_token", user_token).get()
					.call("DeleteGeofenceNewResult");
			return resultString;
		} catch (Exception e) {
			// The stored reply is not reset here, so a later returnstate reflects the previous
			// call.
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}

}
