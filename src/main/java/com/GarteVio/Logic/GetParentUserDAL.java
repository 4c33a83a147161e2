/*
 * Asks the GetParentUser web service for the parent record of an ID under a given login type and
 * stores the raw reply. Callers then parse it through ResolveData into a status code or a
 * ServiceProvidersModel. The parsers read only the last stored reply, so the request must run
 * first.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.ServiceProvidersModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class GetParentUserDAL {
	private String resultString = null;

	public String returnGetParentUser(Integer ID, Integer loginType) {
		Log.i("WebServiceObject", "GetParentUser参数：ID=" + ID + ",loginType="
				+ loginType);
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetParentUser");
		try {
			resultString = builder.setInt("ID", ID).setInt("loginType", loginType)
					.get().call("GetParentUserResult");
		} catch (Exception e) {
			// On any exception the field keeps its previous reply, so a later parse sees that
			// older result, or null.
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
	 * 返回ServiceProvidersModel
	 */
	public ServiceProvidersModel returnServiceProvidersModel() {
		return new ResolveData().returnServiceProvidersModel(resultString);
	}

}
