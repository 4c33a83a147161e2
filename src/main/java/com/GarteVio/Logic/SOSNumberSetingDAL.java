/*
 * Sends an SOS number setting for a device to the SOSNumberSeting web service and keeps the raw
 * reply for returnstate to decode through ResolveData.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class SOSNumberSetingDAL {
	private String resultString = null;

	public String returnSOSNumberSeting(int DeviceID, String optionType,
			String CmdValue, String user_token) {
		Log.i("WebServiceObject", "SOSNumberSeting参数:DeviceID=" + DeviceID
				+ ",optionType=" + optionType + "  ,CmdValue=" + CmdValue
				+ ",user_token=***");
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"SOSNumberSeting");
		try {
			// CmdValue goes under the key ParamList and the device id under deviceID in lower
			// case. The option type and value pass through exactly as given.
			resultString = builder.setInt("deviceID", DeviceID)
					.setStr("optionType", optionType)
					.setStr("ParamList", CmdValue)
					.setStr("user_token", user_token).get()
					.call("SOSNumberSetingResult");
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
