/*
 * Holds the fully qualified name of the app's custom push-message permission as a constant.
 */
package com.PelteRa.GarteVio_Baidu;

public final class Manifest {

	/**
	 * 权限声明
	 */
	public static final class permission {
		/**
		 * 推送权限标识
		 */
		public static final String JPUSH_MESSAGE = "com.PelteRa.GarteVio_Baidu.permission.JPUSH_MESSAGE";
	}
}
