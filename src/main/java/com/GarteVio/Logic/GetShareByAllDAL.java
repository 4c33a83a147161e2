/*
 * Requests one page of shared entries from the GetShareByAll web service and stores the raw reply.
 * returnstate and returnShareModelList decode that reply through ResolveData. PageNo and PageCount
 * are forwarded without any check here.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.ShareModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

public class GetShareByAllDAL {

	private String resultString = null;

	public String returnGetShareByAll(int PageNo, int PageCount,
			String user_token) {
		Log.i("WebServiceObject", "GetShareByAll参数：user_token=***"
				+ ",PageNo=" + PageNo + ",PageCount=" + PageCount);
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetShareByAll");
		try {
			resultString = builder.setInt("PageNo", PageNo)
					.setInt("PageCount", PageCount)
					.setStr("user_token", user_token).get()
					.call("GetShareByAllResult");
		} catch (Exception e) {
			// Any failure, network or not, yields this marker and leaves the stored reply
			// unchanged.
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
	 * returnShareModelList
	 */
	public ArrayList<ShareModel> returnShareModelList() {
		return new ResolveData().returnShareModelList(resultString);
	}

}
