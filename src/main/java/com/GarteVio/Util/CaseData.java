/*
 * Maps codes from service replies to drawable IDs and localized strings. Every method is
 * stateless, reads text through the given Context, and falls back to a generic icon or string for
 * any code it does not list.
 */
package com.GarteVio.Util;

import android.content.Context;

import com.PelteRa.GarteVio_Baidu.R;

/**
 * 把服务器返回的代码（电量、状态、报警类型、围栏类型、录音来源）转成界面上的图标和文字
 */
public class CaseData {

	/**
	 * 电量图标：电量文字（如 "80" 或 "80%"）取其中的数字，按级别返回图标；没有数字时返回空电量图标
	 */
	public int returnBatteryIconID(Context context, String battery) {
		// -1 is kept when no number can be read, which lands in the empty branch; null, digit-free
		// or overflowing text all throw here.
		int level = -1;
		try {
			// All non-digits are dropped first, e.g. "80%" gives 80 and battery_75; a minus sign
			// goes too, so "-5" reads as 5.
			level = Integer.valueOf(battery.replaceAll("[^0-9]", ""));
		} catch (Exception e) {
		}
		// Bands: 90 and up, 60 to 89, 35 to 59, 10 to 34, and below 10.
		if (level >= 90) {
			return R.drawable.battery_100;
		} else if (level >= 60) {
			return R.drawable.battery_75;
		} else if (level >= 35) {
			return R.drawable.battery_50;
		} else if (level >= 10) {
			return R.drawable.battery_25;
		} else {
			return R.drawable.battery_0;
		}
	}

	/**
	 * 状态文字：status 为 1 或 2 时在线，其它为离线
	 */
	public String returnCarStatus_String(Context context, int status) {
		if (status == 1 || status == 2) {
			return context.getResources().getString(R.string.CaseData_Status_Online);
		} else {
			return context.getResources().getString(R.string.CaseData_Status_Offline);
		}
	}

	/**
	 * 报警类型名称；998、999 为语音类报警
	 */
	public String returnNotificationTypeString(Context context, int NotificationType) {
		int id;
		switch (NotificationType) {
		case 1:
			id = R.string.CaseData_Warm_SOS;
			break;
		case 2:
			id = R.string.CaseData_Warm_LowPower;
			break;
		case 3:
			id = R.string.CaseData_Warm_GeoFenceIn;
			break;
		case 4:
			id = R.string.CaseData_Warm_GeoFenceOut;
			break;
		case 5:
			id = R.string.CaseData_Warm_PowerOn;
			break;
		case 6:
			id = R.string.CaseData_Warm_PowerOff;
			break;
		case 7:
			id = R.string.CaseData_Warm_ChangeCard;
			break;
		case 8:
			id = R.string.CaseData_Warm_BlindZone;
			break;
		case 998:
			id = R.string.CaseData_Warm_Voice998;
			break;
		case 999:
			id = R.string.CaseData_Warm_Voice999;
			break;
		default:
			id = R.string.CaseData_Warm_Other;
			break;
		}
		// Every branch sets id, so one lookup covers all cases.
		return context.getResources().getString(id);
	}

	/**
	 * 报警类型图标：SOS、电量、围栏、语音各一种，开关机、换卡、盲区共用设备图标，其它为通用图标
	 */
	public int returnNotificationTypeIconID(Context context, int NotificationType) {
		// Codes without a case, including 0 and negatives, get the generic icon.
		switch (NotificationType) {
		case 1:
			return R.drawable.warm_type_sos;
		case 2:
			return R.drawable.warm_type_lowpower;
		case 3:
		case 4:
			return R.drawable.warm_type_geofence;
		case 5:
		case 6:
		case 7:
		case 8:
			return R.drawable.warm_type_device;
		case 998:
		case 999:
			return R.drawable.warm_type_voice;
		default:
			return R.drawable.warm_type_other;
		}
	}

	/**
	 * 围栏报警类型："IN" 进、"OUT" 出、"ALL" 进出（不区分大小写），与 GeoFenceSaveActivity 一致
	 */
	public String returnGeoFenceType_String(Context context, String AlarmType) {
		// The constant is the receiver, so a null AlarmType matches nothing and yields "" instead
		// of throwing.
		if ("ALL".equalsIgnoreCase(AlarmType)) {
			return context.getResources().getString(R.string.Geofence_GeofenceType_InOut);
		} else if ("IN".equalsIgnoreCase(AlarmType)) {
			return context.getResources().getString(R.string.Geofence_GeofenceType_In);
		} else if ("OUT".equalsIgnoreCase(AlarmType)) {
			return context.getResources().getString(R.string.Geofence_GeofenceType_Out);
		}
		return "";
	}

	/**
	 * 录音来源：4 为手机发出的语音（右侧），其它为手表发来的
	 */
	public String returnRecordTypeString(Context context, int VoiceFrom) {
		// Only 1 to 4 have their own text; 0 or any other code gets the generic one.
		int id;
		switch (VoiceFrom) {
		case 1:
			id = R.string.CaseData_Record_Remote;
			break;
		case 2:
			id = R.string.CaseData_Record_SOS;
			break;
		case 3:
			id = R.string.CaseData_Record_Watch;
			break;
		case 4:
			id = R.string.CaseData_Record_Phone;
			break;
		default:
			id = R.string.CaseData_Record_Other;
			break;
		}
		return context.getResources().getString(id);
	}
}
