/*
 * Deletes a warning record named by device and exception IDs through DeleteWarnInfo, and holds the
 * reply so returnstate can read its status afterwards.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:删除警告信息
 */
public class DeleteWarnInfoDAL {

	private String resultString = null;

	/**
	 * 功能:删除警告信息
	 */
	public String returnDeleteWarnInfo(Integer DeviceId, Integer ExceptionId, Integer Type, String user_token) {
		
		Log.i("WebServiceObject", "DeleteWarnInfo参数："
				+ "DeviceId=" + DeviceId + "," 
				+ "ExceptionId=" + ExceptionId + "," 
				+ "Type=" + Type);

		try {
			// The Type argument goes out under the lowercase key "type", unlike the capitalized
			// keys beside it.
			resultString = new WebServiceObject.Builder("DeleteWarnInfo")
					.setInt("DeviceId", DeviceId).setInt("ExceptionId", ExceptionId)
					.setInt("type", Type).setStr("user_token", user_token).get()
					.call("DeleteWarnInfoResult");
			return resultString;
		} catch (Exception e) {
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
}
