/*
 * Stand-in for BasicPushNotificationBuilder of the JPush Android SDK: the notification style the
 * app hands to JPushInterface (icon, flags, defaults). No notification is built from it here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
