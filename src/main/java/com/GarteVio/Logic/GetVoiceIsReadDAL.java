/*
 * Marks one voice entry as read through the SetVoiceIsRead web service and keeps the raw reply, so
 * returnstate can report the outcome via ResolveData.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class GetVoiceIsReadDAL {

	private String resultString = null;

	public String returnSetVoiceIsRead(Integer ExceptionId, String user_token) {
		Log.i("WebServiceObject", "SetVoiceIsRead参数：ExceptionId="
				+ ExceptionId + ",user_token=***");
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"SetVoiceIsRead");
		try {
			// The caller's ExceptionId travels under the key Id.
			resultString = builder.setInt("Id", ExceptionId)
					.setStr("user_ToKen", user_token).get()
					.call("SetVoiceIsReadResult");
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
