/*
 * Checks navigation only: clicking a view must start the given activity, read back from the
 * shadow's record of started intents. The menu test needs a logged-in user with a selected watch,
 * while the settings rows need no data.
 */
package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The way in: the menu's settings entry and head picture, and the settings rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingListActivityTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive calls on one activity
	 * each see their own click's intent.
	 */
	private static void assertOpens(Activity activity, int id, Class<?> screen) {
		activity.findViewById(id).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theMenuOpensTheSettingsAndTheWearersProfile() throws Exception {
		// Device 7's id, name and IMEI match what is stored in the preferences below.
		service.start("""
				{"users": [{"userID": 1, "token": "t1"}],
				 "devices": [{"id": 7, "userID": 1, "sn": "IMEI7", "name": "小明", "status": 1}]}
				""");
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1).putInt("DeviceID", 7)
				.putString("DeviceName", "小明").putString("DeviceIMEI", "IMEI7").putString("TimeZone", "China Standard Time")
				.commit();
		// setupActivity takes the activity through create, start and resume so its views take
		// clicks.
		MainSlidingMenuActivity main = Robolectric.setupActivity(MainSlidingMenuActivity.class);
		assertOpens(main, R.id.Setting_Btn, SettingListActivity.class);
		assertOpens(main, R.id.Head_ImageView, DeviceInformationActivity.class);
	}

	@Test
	public void eachRowOpensItsScreen() {
		// No service data is started here, so these rows open their screens without asking for
		// any.
		SettingListActivity settings = Robolectric.setupActivity(SettingListActivity.class);
		assertOpens(settings, R.id.NotificationCenter_RelativeLayout, NotificationCenterActivity.class);
		assertOpens(settings, R.id.ChangePassword_RelativeLayout, ChangePasswordActivity.class);
		assertOpens(settings, R.id.GuardianInformation_RelativeLayout, GuardianInformationActivity.class);
		assertOpens(settings, R.id.Aboutsoftware_RelativeLayout, AboutsoftwareActivity.class);
	}
}
