package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.GarteVio.StandInService;
import com.GarteVio.Util.SysApplication;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Logging in by account or by the watch's IMEI; empty fields and wrong passwords are refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * Device 10 belongs to user 1, so a login by its serial still yields UserID 1. The user and
	 * the device carry different time zones, which lets the tests tell which one a login stored.
	 */
	private static final String DATA = """
			{"apps": [{"appid": "GarteVio_Baidu", "devid": "Android", "access_token": "a1"}],
			 "users": [{"userID": 1, "loginName": "demo", "password": "123456", "timeZone": "China Standard Time"}],
			 "devices": [{"id": 10, "userID": 1, "sn": "358000000000010", "password": "888888", "name": "宝贝手表",
			              "timeZone": "Asia/Shanghai"}]}
			""";

	private LoginActivity login(String account, String password) {
		// Returns as soon as the button is pressed; the service answers later, so callers wait for
		// its effect.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.Account_Edit)).setText(account);
		((EditText) activity.findViewById(R.id.Password_Edit)).setText(password);
		activity.findViewById(R.id.Login_Button).performClick();
		return activity;
	}

	@Test
	public void logInOpensTheMainScreenAndKeepsTheAccount() throws Exception {
		service.start(DATA);
		LoginActivity activity = login("demo", "123456");
		// peek leaves the intent in the queue while waiting; getNextStartedActivity then takes it.
		StandInService.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainSlidingMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		SharedPreferences prefs = activity.getSharedPreferences("globalvariable", 0);
		assertFalse(prefs.getString("User_Token", "").isEmpty());
		assertEquals(0, prefs.getInt("LoginType", -1));
		assertEquals(1, prefs.getInt("UserID", -1));
		assertEquals(10, prefs.getInt("DeviceID", -1));
		assertEquals("宝贝手表", prefs.getString("DeviceName", null));
		// An account login stores the user's time zone; the login by serial below stores the
		// device's.
		assertEquals("China Standard Time", prefs.getString("TimeZone", null));

		// A fresh login screen is filled with the account and password of the last successful
		// login.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("demo", ((EditText) again.findViewById(R.id.Account_Edit)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.Password_Edit)).getText().toString());
		// the application's list of screens no longer holds the finished one
		assertFalse(((List<?>) ReflectionHelpers.getField(SysApplication.getInstance(), "mList")).contains(activity));
	}

	@Test
	public void emptyFieldsAreRefusedWithoutACall() throws Exception {
		service.start(DATA);
		// An account of only a space counts as empty, and the refusal comes before any call to the
		// service.
		LoginActivity activity = login(" ", "123456");
		assertEquals(activity.getString(R.string.Login_AccountNULL), ShadowToast.getTextOfLatestToast());
		activity = login("demo", "");
		assertEquals(activity.getString(R.string.Login_PasswordNULL), ShadowToast.getTextOfLatestToast());
		StandInService.waitFor(() -> true);
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void wrongPasswordIsRefusedAndTheScreenStays() throws Exception {
		service.start(DATA);
		LoginActivity activity = login("demo", "654321");
		// showedToast matches any toast shown so far, not only the latest one.
		StandInService.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.Login_Failure)));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void watchLogsInByItsImei() throws Exception {
		service.start(DATA);
		LoginActivity activity = login("358000000000010", "888888");
		StandInService.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		SharedPreferences prefs = activity.getSharedPreferences("globalvariable", 0);
		// LoginType 1 marks a login by the device's serial, where an account login stores 0.
		assertEquals(1, prefs.getInt("LoginType", -1));
		assertEquals(10, prefs.getInt("DeviceID", -1));
		assertEquals(1, prefs.getInt("UserID", -1));
		assertEquals("358000000000010", prefs.getString("DeviceIMEI", null));
		assertEquals("Asia/Shanghai", prefs.getString("TimeZone", null));
	}

	@Test
	public void unreachableServiceShowsTheNetworkError() throws Exception {
		// The service is started and then stopped at once, so the login call fails to connect and
		// the screen shows app_NetworkError.
		service.start(DATA).stop();
		LoginActivity activity = login("demo", "123456");
		StandInService.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(activity.getString(R.string.app_NetworkError), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}
}
