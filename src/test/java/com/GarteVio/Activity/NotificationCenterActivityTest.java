/*
 * Drives NotificationCenterActivity against a StandInService seeded with JSON users and devices,
 * with a logged-in user written to the "globalvariable" preferences before each test. Each test
 * starts the service, then opens the screen through open(), which waits until the sound switch
 * reads checked as the sign that the stored settings reached the views. Switch and picker clicks
 * go through clickAndWaitForSaved, which waits for the saved toast. A fresh open() after each
 * change then shows what the service stored, so writing and reading back are checked together. The
 * JPush stop state and the quiet-hours rows are checked alongside the switches.
 */
package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.GarteVio.StandInService;
import com.GarteVio.Util.CheckSwitchButton;
import com.PelteRa.GarteVio_Baidu.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Push on and off, quiet hours: the switches, the push service and the platform's UserPush. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterActivityTest {

	/**
	 * Each test calls start with its own data before opening any screen, because open() waits on
	 * values only the service supplies.
	 */
	@Rule
	public StandInService service = new StandInService();

	/**
	 * User 1's token t1 matches the one loggedInUser stores; the expired-login step later swaps in
	 * a token this data does not hold.
	 */
	private static final String DATA = """
			{"users": [{"userID": 1, "token": "t1", "UserName": "张三"}]}
			""";

	@Before
	public void loggedInUser() {
		// commit writes synchronously, so an activity created right after sees these values;
		// LoginType 0 pairs with UserID, while the watch-login test switches to LoginType 1 with a
		// DeviceID.
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1).commit();
	}

	/** Opens the screen and waits for the platform's settings to show. */
	private NotificationCenterActivity open() {
		NotificationCenterActivity activity = Robolectric.setupActivity(NotificationCenterActivity.class);
		// The sound switch comes up checked with all three tests' data, so its turning checked
		// marks that loading has finished; waitFor polls until it does.
		StandInService.waitFor(() -> ((CheckSwitchButton) activity.findViewById(R.id.SoundCheckSwitchButton)).isChecked());
		return activity;
	}

	private static void clickAndWaitForSaved(View view) {
		// Reset first, so a toast left from an earlier step cannot satisfy the wait below.
		ShadowToast.reset();
		view.performClick();
		String saved = RuntimeEnvironment.getApplication().getString(R.string.Notificationcenter_State_20005);
		// Waiting for the 20005 saved-state text means the click's request has finished before the
		// caller asserts on stored state.
		StandInService.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pushOffThenOn() throws Exception {
		service.start(DATA);
		// Push starts resumed so News opens checked and the first click turns it off.
		JPushInterface.resumePush(null);
		NotificationCenterActivity activity = open();
		CheckSwitchButton news = activity.findViewById(R.id.NewsCheckSwitchButton);
		assertTrue(news.isChecked());

		// Turning News off must both stop JPush and be stored, which a freshly opened screen shows
		// as unchecked.
		clickAndWaitForSaved(news);
		assertTrue(JPushInterface.isPushStopped(null));
		assertFalse(((CheckSwitchButton) open().findViewById(R.id.NewsCheckSwitchButton)).isChecked());

		// The second click goes to the first screen's switch, which is still attached, and turns
		// push back on.
		clickAndWaitForSaved(news);
		assertFalse(JPushInterface.isPushStopped(null));
		assertTrue(((CheckSwitchButton) open().findViewById(R.id.NewsCheckSwitchButton)).isChecked());

		// a token the platform never handed out (10002) is an expired login
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putString("User_Token", "never-issued").commit();
		ShadowToast.reset();
		// A new screen with the unknown token; any toast ends the wait, and the assertion then
		// requires it to be the expired-login text.
		Robolectric.setupActivity(NotificationCenterActivity.class);
		StandInService.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quietHours() throws Exception {
		service.start(DATA);
		NotificationCenterActivity activity = open();
		View startRow = activity.findViewById(R.id.StarTime_RelativeLayout);
		// The quiet-hours rows stay hidden while No Disturb is off.
		assertEquals(View.GONE, startRow.getVisibility());

		// Turning No Disturb on saves it and shows the start row on the same screen.
		clickAndWaitForSaved(activity.findViewById(R.id.NoDisturbCheckSwitchButton));
		assertEquals(View.VISIBLE, startRow.getVisibility());

		startRow.performClick();
		// Runs the click's posted work so the time picker dialog exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 21 and 5 must show as "21:05", so the minute is zero-padded to two digits.
		picker.updateTime(21, 5);
		// The row's text is read only after the saved toast confirms the picked time was stored.
		clickAndWaitForSaved(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("21:05", ((TextView) activity.findViewById(R.id.StarTime_TextView)).getText().toString());

		// A fresh screen reloads from the service: No Disturb stays on, both rows show, and the
		// end time, never picked here, reads 08:00.
		NotificationCenterActivity again = open();
		assertTrue(((CheckSwitchButton) again.findViewById(R.id.NoDisturbCheckSwitchButton)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.EndTime_RelativeLayout).getVisibility());
		assertEquals("21:05", ((TextView) again.findViewById(R.id.StarTime_TextView)).getText().toString());
		assertEquals("08:00", ((TextView) again.findViewById(R.id.EndTime_TextView)).getText().toString());

		// A rotation with a picker open rebuilds the screen, whose rows open the pickers again.
		ActivityController<NotificationCenterActivity> rotated = Robolectric.buildActivity(NotificationCenterActivity.class).setup();
		rotated.get().findViewById(R.id.EndTime_RelativeLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate rebuilds the activity; the next click goes to the new instance from
		// rotated.get(), whose end row must open a picker again.
		rotated.recreate();
		rotated.get().findViewById(R.id.EndTime_RelativeLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aWatchLoginReadsTheWatchsOwnSettings() throws Exception {
		// Device 7 carries its own push settings with IsPush 0 and Shock 0, while its Sound 1
		// keeps open()'s wait working.
		service.start("""
				{"users": [{"userID": 1, "token": "t1"}],
				 "devices": [{"id": 7, "userID": 1, "token": "d7", "push": {"IsPush": 0, "Sound": 1, "Shock": 0,
				              "AllDayPush": 1, "StartTime": "", "EndTime": ""}}]}
				""");
		// LoginType 1 with DeviceID 7 and the device's token d7 log in as the watch, so the screen
		// must show device 7's settings, not user 1's.
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putString("User_Token", "d7").putInt("LoginType", 1).putInt("DeviceID", 7).commit();
		NotificationCenterActivity activity = open();
		assertFalse(((CheckSwitchButton) activity.findViewById(R.id.NewsCheckSwitchButton)).isChecked());
		assertFalse(((CheckSwitchButton) activity.findViewById(R.id.ShockCheckSwitchButton)).isChecked());
	}
}
