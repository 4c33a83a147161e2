/*
 * Saves push settings through the UserPush web service: the IsPush, Sound, Shock and AllDayPush
 * values plus StarTime and EndTime. It keeps the raw reply and decodes it via ResolveData into a
 * status code or a UserPushModel.
 */
package com.GarteVio.Logic;

import com.GarteVio.Model.UserPushModel;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.WebServiceObject;

public class UserPushDAL {

	private String resultString = null;

	public String returnUserPushDAL(Integer Type,Integer Id,Integer LoginType,
			Integer IsPush,Integer Sound,Integer Shock,Integer AllDayPush,
			                       String StarTime,String EndTime,String user_token) {
		WebServiceObject.Builder builder = new WebServiceObject.Builder(
				"UserPush");
		try {
			// StarTime and EndTime are passed on as plain strings, and no format is checked here.
			resultString = builder.setInt("Type", Type)
					.setInt("Id", Id).setInt("LoginType", LoginType)
					.setInt("IsPush", IsPush).setInt("Sound", Sound)
					.setInt("Shock", Shock).setInt("AllDayPush", AllDayPush)
					.setStr("StarTime", StarTime).setStr("EndTime", EndTime)
					.setStr("user_token", user_token).get()
					.call("UserPushResult");
		} catch (Exception e) {
			// Nothing is logged before sending, so a failed request shows up only as this marker.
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
	 * returnUserPushModel
	 */
	public UserPushModel returnUserPushModel() {
		return new ResolveData().returnUserPushModel(resultString);
	}
}
