/*
 * Routes JPush broadcasts by action. Registration IDs, custom messages, rich-push callbacks and
 * connection changes are only logged. Notifications are handled by the type that ResolveData
 * parses from the EXTRA_EXTRA string. A delivered type-998 notification is rebroadcast on the
 * app's VoicePush action with its notification, device and file IDs. An opened type-1 or type-998
 * notification starts the warn-swipe list or recording intercom screen with the whole push bundle,
 * and the open is then reported back to JPush.
 */
package com.GarteVio.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.GarteVio.Activity.RecordingIntercomActivity;
import com.GarteVio.Activity.WarmSwipeListActivity;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private SharedPreferences globalVariablesp;
	private ResolveData ResolveData;
	private int PushType = -1;

	@Override
	public void onReceive(Context context, Intent intent) {

		globalVariablesp = context.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		ResolveData = new ResolveData();

		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Log.i("JPush", "接收内容="
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

			PushType = ResolveData.returnMessagetype(bundle
					.getString(JPushInterface.EXTRA_EXTRA));
			// Only types 1 and 998 are handled; any other value leaves the switch with no action.
			switch (PushType) {
			
			// Type 1 needs nothing on arrival; it is acted on only when the user opens it, in the
			// branch below.
			case 1:
				break;
				
			case 998:
				// With no target component, any receiver registered for the VoicePush action gets
				// this, along with the notification ID JPush assigned.
				Intent VoicePushIntent = new Intent();
				VoicePushIntent.putExtra("NotifactionID", notifactionId);
				VoicePushIntent.putExtra("DeviceID",ResolveData.returnDeviceID(bundle.getString(JPushInterface.EXTRA_EXTRA)));
				VoicePushIntent.putExtra("FileID",ResolveData.returnFileID(bundle.getString(JPushInterface.EXTRA_EXTRA)));
				VoicePushIntent.setAction("com.PelteRa.GarteVio_Baidu.VoicePush_Action");
				context.sendBroadcast(VoicePushIntent);
				break;
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Log.i("JPush", "用户点击打开了通知");
			Log.i("JPush", "OPENED通知标题: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			Log.i("JPush", "OPENED通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
			Log.i("JPush", "OPENED通知自定义内容: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.i("JPush", "OPENED通知通知栏的Notification ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
			Log.i("JPush", "点击接收内容="+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			

			PushType = ResolveData.returnMessagetype(bundle
					.getString(JPushInterface.EXTRA_EXTRA));
			switch (PushType) {
			
			case 1:
				Intent WarnSwipeIntent = new Intent(context,WarmSwipeListActivity.class);
				// If the device ID cannot be parsed, the exception is dropped and the screen still
				// opens, without a DeviceID extra.
				try {
					WarnSwipeIntent.putExtra(
							"DeviceID",ResolveData.returnDeviceID(bundle.getString(JPushInterface.EXTRA_EXTRA)));
				} catch (Exception e) {}
				// The whole push bundle is copied as well, so the activity can read the raw JPush
				// extras itself.
				WarnSwipeIntent.putExtras(bundle);
				// NEW_TASK is required because a receiver context has no activity task to start
				// into; CLEAR_TOP brings an existing instance forward and closes activities above
				// it.
				WarnSwipeIntent.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(WarnSwipeIntent);
				break;
				
			case 998:
				Intent VoicePushIntent = new Intent(context,RecordingIntercomActivity.class);
				try {
					VoicePushIntent.putExtra(
							"DeviceID",ResolveData.returnDeviceID(bundle.getString(JPushInterface.EXTRA_EXTRA)));
				} catch (Exception e) {}
				VoicePushIntent.putExtras(bundle);
				VoicePushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(VoicePushIntent);
				break;
			}
			// Runs after the switch whatever the type, so opens of unhandled types are still
			// reported, keyed by the message ID.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			
			// A missing extra reads as false, that is, disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+ connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Renders each extra as a "\nkey:..., value:..." line for the log. The notification ID and the
	 * connection flag use their typed getters because getString returns null for non-String
	 * values, so a notification ID of 42 prints as "value:42" rather than "value:null".
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
