/*
 * Asks the CheckParameter service to check Param1 under the given checkType and stores the raw
 * reply. returnstate then reads a status from it, and sees null if no call has succeeded yet.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * 功能:校验参数
 */
public class CheckParameterDAL {

	private String resultString = null;

	/**
	 * 功能:校验参数
	 */
	public String returnCheckParameter(Integer checkType, String Param1
			) {
		
		Log.i("WebServiceObject", "CheckParameter参数："
				+ "checkType=" + checkType + "," 
				+ "Param1=" + Param1);

		try {
			resultString = new WebServiceObject.Builder("CheckParameter")
					.setInt("checkType", checkType).setStr("Param1", Param1)
					.get().call("CheckParameterResult");
			return resultString;
		} catch (Exception e) {
			// Any exception, not only a network one, becomes this string.
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
}
