/*
 * Stand-in for JPushInterface of the JPush Android SDK. No push service is rebuilt: this keeps
 * in memory what the app sets and answers isPushStopped from it. A push reaches the app as a
 * broadcast with one of the ACTION_ strings below (the ones the manifest's filter for MyReceiver
 * lists), carrying its data under the EXTRA_ keys.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean debugMode;
	private static boolean initialized;
	private static boolean pushStopped;
	private static String alias;
	private static Set<String> tags;
	private static Set<Integer> pushDays;
	private static int pushStartHour;
	private static int pushEndHour;
	private static BasicPushNotificationBuilder defaultBuilder;
	private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();
	private static final Set<String> openedMessages = new HashSet<String>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * No registration happens here, so no ACTION_REGISTRATION_ID broadcast ever follows init,
	 * unlike the JPush SDK, which sends one after registering with its server.
	 */
	public static void init(Context context) {
		initialized = true;
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static void resumePush(Context context) {
		pushStopped = false;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}

	public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
		pushDays = days;
		pushStartHour = startHour;
		pushEndHour = endHour;
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/**
	 * Only recorded in memory here; the JPush SDK reports the opened message to its server.
	 */
	public static void reportNotificationOpened(Context context, String msgId) {
		openedMessages.add(msgId);
	}
}
