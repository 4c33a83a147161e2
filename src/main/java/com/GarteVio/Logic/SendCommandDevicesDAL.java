/*
 * Sends a typed command with its value to one device through the SendDeviceCommand web service,
 * and stores the raw reply for returnstate to decode via ResolveData.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class SendCommandDevicesDAL {
	private String resultString = null;

	public String returnSendCommandToDevices(int DeviceID, String CmdType,
			String CmdValue, String user_token) {
		Log.i("WebServiceObject", "SendCommandToDevices参数:DeviceID="
				+ DeviceID + ",CmdType=" + CmdType + ",CmdValue=" + CmdValue
				+ ",user_token=***");
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"SendDeviceCommand");
		try {
			// CmdValue travels as ParamList and CmdType as Type, with the device id under
			// lower-case deviceID.
			resultString = builder.setInt("deviceID", DeviceID)
					.setStr("ParamList", CmdValue).setStr("Type", CmdType)
					.setStr("user_token", user_token).get()
					.call("SendDeviceCommandResult");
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
