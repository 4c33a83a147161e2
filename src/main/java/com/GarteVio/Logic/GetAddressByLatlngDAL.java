/*
 * Looks up an address for a latitude and longitude string pair through GetAddressByLatlng and
 * returns the raw reply directly. There is no parsing helper here, so callers interpret the reply.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.WebServiceObject;

import java.util.Locale;

/**
 * 功能:根据经纬度查地址
 */
public class GetAddressByLatlngDAL {

	private String resultString = null;

	/**
	 * 功能:根据经纬度查地址
	 */
	public String returnGetAddressByLatlng(String Lat, String Lng, String user_token, String MapType) {
		
		Log.i("WebServiceObject", "GetAddressByLatlng参数："
				+ "Lat=" + Lat + "," 
				+ "Lng=" + Lng);

		try {
			// The default locale's language picks the reply language: "zh" becomes "zh-CN", "en"
			// becomes "en-US", and any other code such as "fr" is sent unchanged.
			String lan = Locale.getDefault().getLanguage();
			if(lan.equals("zh")){
				lan="zh-CN";
			}else if(lan.equals("en")){
				lan="en-US";
				
			}
			resultString = new WebServiceObject.Builder("GetAddressByLatlng")
					.setStr("Lat", Lat).setStr("Lng", Lng).setStr("MapType", MapType).setStr("Language", lan)
					.setStr("user_token",user_token).get().call("GetAddressByLatlngResult");
			return resultString;
		} catch (Exception e) {			
			return "NetworkError";					
		}

	}
}
