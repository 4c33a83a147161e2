/*
 * Updates a device's vehicle details through the UpdateCarInfo web service: color, plate number,
 * frame id, engine id and brand id. It keeps the raw reply for returnstate to decode through
 * ResolveData.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class UpdateCarInfoDAL {

	private String resultString = null;

	public String returnUpdateCarInfo(Integer DeviceID, String Color,
			String CarNumber, String CarFrameID, String EngineID,
			Integer CarBrandID, String user_token) {
		Log.i("WebServiceObject", "UpdateCarInfo参数：DeviceID=" + DeviceID
				+ ",Color=" + Color + ",CarNumber=" + CarNumber
				+ ",CarFrameID=" + CarFrameID + ",EngineID=" + EngineID
				+ ",CarBrandID=" + CarBrandID + ",user_token=***");
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"UpdateCarInfo");
		try {
			resultString = builder.setInt("DeviceID", DeviceID)
					.setStr("Color", Color).setStr("CarNumber", CarNumber)
					.setStr("CarFrameID", CarFrameID).setStr("EngineID", EngineID)
					.setInt("CarBrandID", CarBrandID).setStr("user_token", user_token)
					.get().call("UpdateCarInfoResult");
		} catch (Exception e) {
			// A failed update returns this marker and keeps the previous reply in the field. A
			// later returnstate then reports on that earlier reply, not on this update.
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
