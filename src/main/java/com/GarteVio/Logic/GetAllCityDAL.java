/*
 * Fetches the cities of one province by ProvinceCode and keeps the reply. returnstate and
 * returnCityModelList each hand that stored string to a new ResolveData, so either may be called
 * after returnGetAllCity, in any order.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.CityModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

/**
 * 功能:获取所有城市信息
 */
public class GetAllCityDAL {

	private String resultString = null;

	/**
	 * 功能:根据省标获取省下城市列表
	 */
	public String returnGetAllCity(String ProvinceCode, String user_token) {
		
		Log.i("WebServiceObject", "GetAllCity参数："
				+ "ProvinceCode=" + ProvinceCode);

		try {
			resultString = new WebServiceObject.Builder("GetAllCity")
					.setStr("ProvinceCode", ProvinceCode).setStr("user_token", user_token)
					.get().call("GetAllCityResult");
			return resultString;
		} catch (Exception e) {
			return "NetworkError";
					
		}
		

	}
	/**
	 * Before any successful call, this parses null.
	 */
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public ArrayList<CityModel> returnCityModelList(){
		return new ResolveData().returnCityModelList(resultString);
	}
}
