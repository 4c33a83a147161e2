/*
 * Requests one page of the device list for an ID, with page number, page size, type and grouping
 * flag, and keeps the reply for returnstate and returnDeviceList.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.DeviceListModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

/**
 * 功能: 获取终端列表
 */
public class GetDeviceListDAL {

	private String resultString = null;

	/**
	 * 功能: 获取终端列表
	 */
	public String returnGetDeviceList(Integer ID, Integer PageNo,
			Integer PageCount, Integer TypeID,Integer ShowGroup,
			String user_token) {

		// Only ID is logged; the paging, type and grouping arguments are not.
		Log.i("WebServiceObject", "GetDeviceList参数："
				+ "ID=" + ID);
		
		try {
			// IsAll and MapType are fixed here at "true" and "Baidu"; callers cannot change them
			// through this method.
			resultString = new WebServiceObject.Builder("GetDeviceList")
					.setInt("ID", ID).setInt("PageNo", PageNo)
					.setInt("PageCount", PageCount).setInt("TypeID", TypeID)
					.setStr("IsAll", "true").setStr("MapType", "Baidu").setInt("ShowGroup",ShowGroup)
					.setStr("user_token", user_token).get()
					.call("GetDeviceListResult");
			return resultString;
		} catch (Exception e) {
			return "NetworkError";

		}

	}

	public int returnstate() {
		return new ResolveData().returnstate(resultString);
	}
	public ArrayList<DeviceListModel> returnDeviceList() {
		return new ResolveData().returnDeviceList(resultString);
	}

}
