/*
 * Logs a user in through the Login web service and keeps the raw reply. On request, ResolveData
 * extracts from it the status, login type, user token, user model and device model. Every
 * extractor reads the same stored reply, so returnLogin must succeed first; otherwise they receive
 * null or the reply of a previous login.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.DeviceInfoModel;
import com.GarteVio.Model.UserInfoModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class LoginDAL {

	private String resultString = null;

	public String returnLogin(String access_token, String Name, String Pass,
			Integer encrypt) {
		Log.i("WebServiceObject", "Login参数：access_token=***"
				+ ",Name=" + Name + ",Pass=***" + ",encrypt=" + encrypt);
		WebServiceObject.Builder builder = new WebServiceObject.Builder("Login");
		try {
			// ParamList is always sent as the fixed text 1,6, whatever arguments are passed.
			resultString = builder.setStr("access_token", access_token)
					.setStr("Name", Name).setStr("Pass", Pass)
					.setStr("ParamList", "1,6").get().call("LoginResult");
		} catch (Exception e) {
			return "NetworkError";
		}
		return resultString;
	}

	/**
	 * 返回状态
	 */
	public int returnState() {
		return new ResolveData().returnstate(resultString);
	}

	/**
	 * 用户类型
	 */
	public int returnloginType() {
		return new ResolveData().returnloginType(resultString);
	}

	/**
	 * 返回User_Token
	 */
	public String returnUser_token() {
		return new ResolveData().returnUser_Token(resultString);
	}

	/**
	 * 用户信息
	 */
	public UserInfoModel returnUserModel() {
		return new ResolveData().returnUserModel(resultString);
	}

	/**
	 * 设备信息
	 */
	public DeviceInfoModel returnDeviceModel() {
		return new ResolveData().returnDeviceModel(resultString);
	}

}
