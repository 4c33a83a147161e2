/*
 * Looks up the vehicle record for a device ID through GetCarInfo and stores the reply. After the
 * request, returnDeviceInfoModel turns it into a DeviceInfoModel and returnstate reads its status.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.DeviceInfoModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:根据终端ID查安装在该终端上的车信息
 */
public class GetCarInfoDAL {

	private String resultString = null;

	/**
	 * 功能:根据终端ID查安装在该终端上的车信息
	 */
	public String returnGetCarInfo(Integer DeviceID, String user_token) {
		
		Log.i("WebServiceObject", "GetCarInfo参数："
				+ "DeviceID=" + DeviceID);

		try {
			resultString = new WebServiceObject.Builder("GetCarInfo")
					.setInt("DeviceID", DeviceID)
					.setStr("user_token",user_token).get()
					.call("GetCarInfoResult");
			return resultString;
		} catch (Exception e) {
			// Exceptions of every kind end here, leaving the reply from any earlier call in place.
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public DeviceInfoModel returnDeviceInfoModel(){
		return new ResolveData().returnDeviceInfoModel(resultString);
	}
}
