/*
 * Calls the GetUserInfo web service with an Id, a Type and the user token, and keeps the raw
 * reply. ResolveData turns that reply into a status code or a User_Device_InfoModel. The parsers
 * only ever see the reply of the last successful call.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.User_Device_InfoModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

/**
 * Although its log says GetUser, this class invokes GetUserInfo and reads
 * GetUserInfoResult.
 */
public class GetUserInfoDAL {

	/**
	 * Null until a call succeeds; a failed call leaves any earlier reply in place.
	 */
	private String resultString = null;

	public String returnGetUserInfo(Integer Id,Integer Type,String user_token) {
		Log.i("WebServiceObject", "GetUser参数：Id=" + Id +",Type=" + Type+ ",user_token=***");
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetUserInfo");
		try {
			resultString = builder.setInt("Id", Id).setInt("Type", Type)
					.setStr("user_token", user_token).get()
					.call("GetUserInfoResult");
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
	 * returnUser_Device_InfoModel
	 */
	public User_Device_InfoModel returnUser_Device_InfoModel() {
		return new ResolveData().returnUser_Device_InfoModel(resultString);
	}
}
