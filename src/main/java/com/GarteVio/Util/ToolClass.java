/*
 * Builds paths for voice files under external storage, one directory per device, and reformats
 * server time text for display.
 */
package com.GarteVio.Util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 工具类: 语音文件目录与时间格式.
 */
public class ToolClass {

	/** 一级目录, 在外部存储下 */
	private static final String VoiceFirstDirectoryName = "GarteVio";

	/**
	 * 每个设备的语音目录. Callers mkdir only this level, so the first-level directory is made
	 * here.
	 */
	public static String getVoiceSecondDirectoryPath(String deviceId) {
		File dirFirstFile = new File(Environment.getExternalStorageDirectory(),
				VoiceFirstDirectoryName);
		// Only this level is created; the returned device directory may not exist yet.
		if (!dirFirstFile.exists()) {
			dirFirstFile.mkdirs();
		}
		return dirFirstFile.getPath() + "/" + deviceId;
	}

	/**
	 * 本地语音文件: <设备目录>/<name>.amr
	 */
	public static String getVoiceFilePath(String deviceId, String name) {
		// e.g. deviceId 12 and name abc give <external>/GarteVio/12/abc.amr.
		return getVoiceSecondDirectoryPath(deviceId) + "/" + name + ".amr";
	}

	/**
	 * 服务器时间 "yyyy-MM-dd HH:mm:ss" 转为显示用的 "MM-dd HH:mm"; throws when the text is not
	 * such a time.
	 */
	public String getStringToCal(String time) throws Exception {
		// Locale.US keeps parsing independent of the device language; the year and seconds are
		// dropped.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
	}
}
