/*
 * Asks the GetResponse web service for the reply to one command, identified by CommandID. An empty
 * SOAP value is turned into an empty string, and returnstate parses the stored text.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class GetResponseDAL {

	private String resultString = null;

	public String returnGetResponse(int CommandID) {
		Log.i("GetResponse", "GetResponse参数:CommandID=" + CommandID);
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetResponse");
		try {
			resultString = builder.setInt("CommandID", CommandID).get()
					.call("GetResponseResult");
			// 空结果以anyType{}返回，视为空字符串
			if (resultString.equals("anyType{}")) {
				// A null reply would throw at the equals check instead, and the catch below turns
				// that into NetworkError as well.
				resultString = "";
			}
		} catch (Exception e) {
			return "NetworkError";
		}
		Log.i("GetResponse", "GetResponse返回:resultString=" + resultString);
		return resultString;

	}

	/**
	 * 返回状态
	 */
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
}
