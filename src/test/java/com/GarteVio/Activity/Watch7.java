package com.GarteVio.Activity;

import static com.GarteVio.StandInService.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

/** Shared by the alarm and intercom tests: user 1 logged in with watch 7 ("t1"), pushes, started services. */
final class Watch7 {

	/** The prefs a login of user 1 writes with watch 7 chosen. */
	static void logIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0).edit()
				.putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1).putInt("DeviceID", 7)
				.putString("DeviceName", "宝贝").putString("DeviceIMEI", "IMEI7")
				.putString("TimeZone", "China Standard Time").commit();
	}

	/** Delivers a push as the system does, to the receivers the manifest declares for it. */
	static void push(Intent push) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(push, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, push);
		}
	}

	/** Waits for the app to start a service and returns the intent. */
	static Intent nextService() {
		Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		return shadowOf(app).getNextStartedService();
	}
}
