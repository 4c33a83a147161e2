/*
 * Fetches one user's record from the GetUser web service by UserID and token and stores the raw
 * reply. On request it decodes the reply through ResolveData into a status code or a
 * UserInfoModel.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.UserInfoModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class GetUserDAL {

	/**
	 * Filled only by a successful returnGetUser; both parsers read it, so call that method first.
	 */
	private String resultString = null;

	public String returnGetUser(Integer UserID, String user_token) {
		Log.i("WebServiceObject", "GetUser参数：UserID=" + UserID
				+ ",user_token=***");
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetUser");
		try {
			resultString = builder.setInt("UserID", UserID)
					.setStr("user_token", user_token).get()
					.call("GetUserResult");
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
	 * returnUserInfoModel
	 */
	public UserInfoModel returnUserInfoModel() {
		return new ResolveData().returnUserInfoModel(resultString);
	}
}
