/*
 * Fetches the voice entries for a single file from the GetVoiceByFileId web service and stores the
 * raw reply. On demand it decodes the reply through ResolveData into a status code or a list of
 * VoiceModel.
 */
package com.GarteVio.Logic;

import android.util.Log;

import com.GarteVio.Model.VoiceModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

import java.util.ArrayList;

public class GetVoiceByFileIdDAL {

	private String resultString = null;

	public String returnGetVoiceByFileId(int fileId, String user_token) {
		Log.i("WebServiceObject", "GetVoiceByFileId参数：user_token=***"
				+ ",fileId=" + fileId);
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"GetVoiceByFileId");
		try {
			// The key is spelled fileID, so renaming the Java parameter does not change the
			// request.
			resultString = builder.setInt("fileID", fileId)
					.setStr("user_token", user_token).get()
					.call("GetVoiceByFileIdResult");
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
