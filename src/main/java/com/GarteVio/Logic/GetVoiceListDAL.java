/*
 * Requests a page of voice entries for a device from the GetVoiceList web service and stores the
 * raw reply. ResolveData decodes it into a status code or a list of VoiceModel. The parsers depend
 * on the field set by returnGetVoiceList, so that call must come first.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.VoiceModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

public class GetVoiceListDAL {

	private String resultString = null;

	public String returnGetVoiceList(int DeviceID, int PageNo, int PageCount,
			int Delete, String user_token) {
		Log.i("WebServiceObject", "GetVoiceList参数：user_token=***"
				+ ",DeviceID=" + DeviceID + ",PageNo=" + PageNo + ",PageCount="
				+ PageCount + ",Delete=" + Delete);
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetVoiceList");
		try {
			// The keys here start in lower case and Delete is sent as deleted, so the Java
			// parameter names do not carry over to the request.
			resultString = builder.setInt("deviceID", DeviceID)
					.setInt("pageNo", PageNo).setInt("pageCount", PageCount)
					.setInt("deleted", Delete)
					.setStr("user_ToKen", user_token).get()
					.call("GetVoiceListResult");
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
	 * returnVoiceModelList
	 */
	public ArrayList<VoiceModel> returnVoiceModelList() {
		return new ResolveData().returnVoiceModelList(resultString);
	}

}
