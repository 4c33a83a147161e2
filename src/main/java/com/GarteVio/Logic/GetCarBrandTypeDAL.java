/*
 * Fetches the car models of one brand by BrandID and keeps the raw reply. returnstate reads a
 * status from it and returnCarBrandTypeModelList a model list; both need returnGetCarBrandType to
 * succeed first, or they parse null.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.CarBrandTypeModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

/**
 * 功能:获取所有车辆型号
 */
public class GetCarBrandTypeDAL {

	private String resultString = null;

	/**
	 * 功能:根据品牌获取车辆型号
	 */
	public String returnGetCarBrandType(int BrandID, String user_token) {
		
		Log.i("WebServiceObject", "GetCarBrandType参数："
				+ "BrandID=" + BrandID);

		try {
			resultString = new WebServiceObject.Builder("GetCarBrandType")
					.setInt("BrandID", BrandID).setStr("user_token", user_token)
					.get().call("GetCarBrandTypeResult");
			return resultString;
		} catch (Exception e) {
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public ArrayList<CarBrandTypeModel> returnCarBrandTypeModelList(){
		return new ResolveData().returnCarBrandTypeModelList(resultString);
	}
}
