/*
 * Loads the full car brand list with only the user token and stores the reply, which returnstate
 * and returnCarBrandModelList parse separately.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.CarBrandModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

/**
 * 功能:获取所有车辆品牌
 */
public class GetCarBrandDAL {

	private String resultString = null;

	/**
	 * 功能:获取所有车辆品牌
	 */
	public String returnGetCarBrand(String user_token) {
		
		// The log line ends after its label because the request has no parameter besides the
		// token, and the token is not logged.
		Log.i("WebServiceObject", "GetCarBrand参数：");

		try {
			resultString = new WebServiceObject.Builder("GetCarBrand")
					.setStr("user_token", user_token)
					.get().call("GetCarBrandResult");
			return resultString;
		} catch (Exception e) {
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public ArrayList<CarBrandModel> returnCarBrandModelList(){
		return new ResolveData().returnCarBrandModelList(resultString);
	}
}
