/*
 * Loads the province list from the GetProvince web service using only the user token and keeps the
 * raw reply. On demand it parses that reply through ResolveData into a status code or a list of
 * ProvinceModel.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.ProvinceModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

public class GetProvinceDAL {

	/**
	 * Shared between the request and both parsers; it stays null until a call succeeds.
	 */
	private String resultString = null;

	public String returnGetProvince(String user_token) {
		Log.i("WebServiceObject", "GetProvince参数：user_token=***");
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetProvince");
		try {
			resultString = builder.setStr("user_token", user_token).get()
					.call("GetProvinceResult");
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
	 * returnProvinceModelList
	 */
	public ArrayList<ProvinceModel> returnProvinceModelList() {
		return new ResolveData().returnProvinceModelList(resultString);
	}

}
