/*
 * Sends edited profile fields for an Id and Type to the UpdateUserInfo web service and keeps the
 * raw reply for returnstate. The fields are user name, sex, phone, address and image file.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class UpdateUserInfoDAL {

	private String resultString = null;

	public String returnUpdateUserInfo(Integer Id, Integer Type,
			String UserName, Integer Sex, String Phone, String Address,
			String ImgFile, String User_token) {
		// UserName is sent below but is not included in this log line.
		Log.i("WebServiceObject", "UpdateUserInfo参数：Id=" + Id + ",Type="
				+ Type + ",Sex=" + Sex + ",Phone=" + Phone + ",Address="
				+ Address + ",ImgFile=" + ImgFile + ",User_token=***");
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"UpdateUserInfo");
		try {
			resultString = builder.setInt("Id", Id).setInt("Type", Type)
					.setStr("UserName", UserName).setInt("Sex", Sex)
					.setStr("Phone", Phone).setStr("Address", Address)
					.setStr("ImgFile", ImgFile).setStr("user_token", User_token)
					.get().call("UpdateUserInfoResult");
		} catch (Exception e) {
			// Any exception returns this marker and leaves the earlier reply in the field.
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

}
