/*
 * Gives the tests one way to log in, deliver a push and catch a started service, all on the
 * Robolectric application. The push helper idles the main looper and the service helper polls
 * through waitFor, so both return only after the app's asynchronous work is done.
 */
package com.GarteVio.Activity;

import static com.GarteVio.StandInService.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** Shared by the alarm and intercom tests: user 1 logged in with watch 7 ("t1"), pushes, started services. */
final class Watch7 {

	/** The prefs a login of user 1 writes with watch 7 chosen. */
	static void logIn() {
		// commit writes synchronously, so the prefs are in place before any screen under test
		// reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0).edit()
				.putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1).putInt("DeviceID", 7)
				.putString("DeviceName", "宝贝").putString("DeviceIMEI", "IMEI7")
				.putString("TimeZone", "China Standard Time").commit();
	}

	/** Delivers a push as the system does: a broadcast that the manifest's receiver takes. */
	static void push(Intent push) {
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Idling the main looper lets the receiver run before the caller looks for what it
		// started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app to start a service and returns the intent. */
	static Intent nextService() {
		Application app = RuntimeEnvironment.getApplication();
		// peek leaves the intent queued, so the following get takes exactly the one that was
		// waited for.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		return shadowOf(app).getNextStartedService();
	}
}
