/*
 * Pages through warning messages for a user and device through GetExceptionMessage. PageNo and
 * PageCount select the page, and Delete is passed as an int flag. The reply is kept for
 * returnstate and returnMessageModelList, which parse the last page that arrived.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.MessageModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

/**
 * 功能:获取警告信息
 */
public class GetExceptionMessageDAL {

	private String resultString = null;

	/**
	 * 功能:获取警告信息
	 */
	public String returnGetExceptionMessage(int UserID, int DeviceID, int PageNo,
			int PageCount, int Delete, String user_token) {
		
		// Every argument except the token is logged.
		Log.i("WebServiceObject", "GetExceptionMessage参数："
				+ "UserID=" + UserID + ","
				+ "DeviceID=" + DeviceID + ","
				+ "PageNo=" + PageNo + ","
				+ "PageCount=" + PageCount + "," 
				+ "Delete=" + Delete );

		try {
			resultString = new WebServiceObject.Builder("GetExceptionMessage")
					.setInt("UserID", UserID).setInt("DeviceID", DeviceID)
					.setInt("PageNo", PageNo).setInt("PageCount", PageCount)
					.setInt("Delete", Delete)
					.setStr("user_token",user_token).get()
					.call("GetExceptionMessageResult");
			// Each call replaces the stored reply, so after fetching page 2,
			// returnMessageModelList yields page 2 only.
			return resultString;
		} catch (Exception e) {
			return "NetworkError";
					
		}
		

	}
	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public ArrayList<MessageModel> returnMessageModelList(){
		return new ResolveData().returnMessageModelList(resultString);
	}
}
