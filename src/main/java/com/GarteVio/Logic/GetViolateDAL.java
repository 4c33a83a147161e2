/*
 * Queries the GetViolate web service for records matching a city code and a device, and keeps the
 * raw reply. returnstate and returnViolateModelList decode that reply through ResolveData. Call
 * returnGetViolate first; a failed call returns NetworkError and leaves any earlier reply stored.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.ViolateModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

public class GetViolateDAL {
	
	private String resultString = null;

	public String returnGetViolate(String CityCode,int DeviceID,
			String user_token) {
		Log.i("WebServiceObject", "GetViolate参数：user_token=***"+",CityCode=" + CityCode+",DeviceID="+ DeviceID);
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetViolate");
		try {
			resultString = builder.setStr("CityCode", CityCode)
					.setInt("DeviceID", DeviceID)
					.setStr("user_token", user_token).get()
					.call("GetViolateResult");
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

	/**
	 * returnViolateModelList
	 */
	public ArrayList<ViolateModel> returnViolateModelList() {
		return new ResolveData().returnViolateModelList(resultString);
	}

}
