/*
 * Fetches a page of warning entries for a device from the GetWarnList web service and stores the
 * raw reply. ResolveData decodes it into a status code or a list of WarmModel. Unlike the voice
 * list request, each key here matches its Java parameter name.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.WarmModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

public class GetWarnListDAL {
	private String resultString = null;

	public String returnGetWarnList(int DeviceID, int PageNo, int PageCount,
			int Delete, String user_token) {
		Log.i("WebServiceObject", "GetWarnList参数：user_token=***"
				+ ",DeviceID=" + DeviceID + ",PageNo=" + PageNo + ",PageCount="
				+ PageCount + ",Delete=" + Delete);
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetWarnList");
		try {
			resultString = builder.setInt("DeviceID", DeviceID)
					.setInt("PageNo", PageNo).setInt("PageCount", PageCount)
					.setInt("Delete", Delete).setStr("user_token", user_token)
					.get().call("GetWarnListResult");
		} catch (Exception e) {
			// Any exception maps to this marker and the stored reply keeps its earlier value, so
			// returnWarmModelList would then parse an older page.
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
	 * returnWarmModelList
	 */
	public ArrayList<WarmModel> returnWarmModelList() {
		return new ResolveData().returnWarmModelList(resultString);
	}

}
