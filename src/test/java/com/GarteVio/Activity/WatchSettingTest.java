package com.GarteVio.Activity;

import static com.GarteVio.StandInService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.StandInServer;

/**
 * Watch settings: the menu entry opens the list, the list caches GetDeviceSettingALL's reply and
 * opens each setting; each kind of setting screen shows the watch's value, sends its command and
 * the stored value comes back; an offline watch's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingTest {

	/**
	 * Commands the tests send change the server's stored settings, which the next fetch returns.
	 */
	@Rule
	public StandInService service = new StandInService();

	/**
	 * Watch 7 has status 1 and every setting; watch 8 has status 0 and only Pwrlimit, which the
	 * offline test expects to stay ON. Most values pair on or off with a mode, as in "SOSAlarm":
	 * "ON,2".
	 */
	private static final String DATA = """
			{"users": [{"userID": 1, "loginName": "mama", "token": "t1"}],
			 "devices": [
			  {"id": 7, "userID": 1, "sn": "IMEI7", "name": "宝贝", "type": "GW300", "status": 1,
			   "settings": {"Timing": "60", "LCDTime": "30", "SOSNumber": "13800000001,13800000002,13800000003",
			                "Pwrlimit": "ON", "SOSAlarm": "ON,2", "ChangeCard": "ON,1", "LowPower": "OFF,0",
			                "PowerOn": "OFF,1", "PowerOff": "ON,1", "BlindZone": "ON,0"}},
			  {"id": 8, "userID": 1, "sn": "IMEI8", "name": "手表二", "type": "GW300", "status": 0,
			   "settings": {"Pwrlimit": "ON"}}]}
			""";

	/** The list's rows and the OrderType each one opens, in the list's order. */
	private static final int[] ROWS = {R.id.SOSNumber_RelativeLayout, R.id.SOSWarmType_RelativeLayout,
			R.id.LocationGap_RelativeLayout, R.id.LimitOff_RelativeLayout, R.id.ScreenDormancy_RelativeLayout,
			R.id.ChangingCard_RelativeLayout, R.id.LowPower_RelativeLayout, R.id.Blind_RelativeLayout,
			R.id.Boot_RelativeLayout, R.id.Shutdown_RelativeLayout};
	/**
	 * Kept in step with ROWS, so ROWS[i] must open ORDER_TYPES[i]; a new row needs an entry in
	 * both arrays.
	 */
	private static final String[] ORDER_TYPES = {"SOSNumber", "SOSWarmType", "LocationGap", "LimitOff",
			"ScreenDormancy", "ChangingCard", "LowPower", "Blind", "Boot", "Shutdown"};

	private SharedPreferences prefs;

	@Before
	public void loggedIn() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// commit writes synchronously, so the login values are in place before any screen is
		// built.
		prefs.edit().putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1)
				.putInt("DeviceID", 7).putString("DeviceName", "宝贝").putString("DeviceIMEI", "IMEI7")
				.putString("TimeZone", "8").commit();
	}

	@Test
	public void menuEntryOpensTheWatchSettingList() throws Exception {
		service.start(DATA);
		Activity main = Robolectric.buildActivity(MainSlidingMenuActivity.class).setup().get();
		main.findViewById(R.id.WatchSettings_RelativeLayout).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(WatchSettingListActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void listCachesTheWatchSettingsAndEachRowOpensItsSetting() throws Exception {
		service.start(DATA);
		// left and shown again before the fetch is in: the fetch runs again
		Activity list = Robolectric.buildActivity(WatchSettingListActivity.class).create().start().resume()
				.pause().resume().visible().get();
		// An empty default means no fetch has landed yet.
		waitFor(() -> !prefs.getString("7WatchSetting", "").isEmpty());
		JSONObject cached = new JSONObject(prefs.getString("7WatchSetting", ""));
		// The whole reply is cached, including its state field, not just the settings.
		assertEquals(10000, cached.getInt("state"));
		assertEquals("13800000001,13800000002,13800000003", cached.getString("SOSNumber"));
		// BlindZone is still "ON,0" from DATA, since no command has run in this test.
		assertEquals("ON,0", cached.getString("BlindZone"));
		assertEquals("手表设置", ((TextView) list.findViewById(R.id.main_title_textview_center)).getText().toString());
		// Every row must be visible and start the order screen with its matching OrderType.
		for (int i = 0; i < ROWS.length; i++) {
			assertEquals(View.VISIBLE, list.findViewById(ROWS[i]).getVisibility());
			list.findViewById(ROWS[i]).performClick();
			Intent started = shadowOf(list).getNextStartedActivity();
			assertEquals(WatchSettingOrderActivity.class.getName(), started.getComponent().getClassName());
			assertEquals(ORDER_TYPES[i], started.getStringExtra("OrderType"));
		}
	}

	@Test
	public void sosNumbersAreSentAndComeBack() throws Exception {
		service.start(DATA);
		Activity screen = open("SOSNumber");
		assertEquals("SOS号码", ((TextView) screen.findViewById(R.id.main_title_textview_center)).getText().toString());
		// The SOS screen fills its three fields from the watch's comma-separated list.
		assertEquals("13800000002", text(screen, R.id.SOSNumber2_Edit));
		((EditText) screen.findViewById(R.id.SOSNumber1_Edit)).setText("13900000001");
		((EditText) screen.findViewById(R.id.SOSNumber2_Edit)).setText("");
		((EditText) screen.findViewById(R.id.SOSNumber3_Edit)).setText(" 13900000003 ");
		// Field 2 is emptied and field 3 padded with spaces; the stored list is expected as
		// "13900000001,,13900000003", with the empty middle kept and the spaces trimmed.
		submit(screen, R.id.SOSNumberSubmit_Btn, "指令发送成功");
		// The read button asks the watch again; the dialog hiding means the reply has filled the
		// fields.
		screen.findViewById(R.id.GetSOSNumber_Btn).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("13900000003", text(screen, R.id.SOSNumber3_Edit));

		assertEquals("13900000001,,13900000003", refreshedCache().getString("SOSNumber"));
		// A freshly opened screen shows the same three values.
		screen = open("SOSNumber");
		assertEquals("13900000001", text(screen, R.id.SOSNumber1_Edit));
		assertEquals("", text(screen, R.id.SOSNumber2_Edit));
		assertEquals("13900000003", text(screen, R.id.SOSNumber3_Edit));
	}

	@Test
	public void onOffSettingsWithTheirModeAreSentAndComeBack() throws Exception {
		service.start(DATA);
		// OrderType, settings key, submit button, buttons checked now, buttons clicked, value sent
		Object[][] cases = {
				{"SOSWarmType", "SOSAlarm", R.id.SOSWarmModelSubmit_Btn, ids(R.id.Open_RadioButton, R.id.SOSWarmType3_RadioButton),
						ids(R.id.Close_RadioButton, R.id.SOSWarmType1_RadioButton), "OFF,0"},
				{"ChangingCard", "ChangeCard", R.id.RemindSubmit_Btn, ids(R.id.RemindStatusOpen_RadioButton, R.id.RemindType2_RadioButton),
						ids(R.id.RemindStatusClose_RadioButton, R.id.RemindType1_RadioButton), "OFF,0"},
				{"LowPower", "LowPower", R.id.RemindSubmit_Btn, ids(R.id.RemindStatusClose_RadioButton, R.id.RemindType1_RadioButton),
						ids(R.id.RemindStatusOpen_RadioButton, R.id.RemindType2_RadioButton), "ON,1"},
				{"Blind", "BlindZone", R.id.RemindSubmit_Btn, ids(R.id.RemindStatusOpen_RadioButton, R.id.RemindType1_RadioButton),
						ids(R.id.RemindStatusClose_RadioButton, R.id.RemindType2_RadioButton), "OFF,1"},
				{"Boot", "PowerOn", R.id.RemindSubmit_Btn, ids(R.id.RemindStatusClose_RadioButton, R.id.RemindType2_RadioButton),
						ids(R.id.RemindStatusOpen_RadioButton, R.id.RemindType1_RadioButton), "ON,0"},
				{"Shutdown", "PowerOff", R.id.RemindSubmit_Btn, ids(R.id.RemindStatusOpen_RadioButton, R.id.RemindType2_RadioButton),
						ids(R.id.RemindStatusClose_RadioButton, R.id.RemindType1_RadioButton), "OFF,0"},
				{"LimitOff", "Pwrlimit", R.id.LimitOffSubmit_Btn, ids(R.id.LimitOff_RadioButton),
						ids(R.id.CancelLimitOff_RadioButton), "OFF"}};
		// A mode button numbered n stands for mode n-1: SOSAlarm "ON,2" shows SOSWarmType3
		// checked, and clicking Close and button 1 sends "OFF,0".
		sendAndReadBack(cases);
	}

	@Test
	public void choicesOfValuesAreSentAndComeBack() throws Exception {
		service.start(DATA);
		// from the cache (LCDTime 30) a submit without a new pick sends the shown value back
		refreshedCache();
		submit(open("ScreenDormancy"), R.id.ScreenDormancySubmit_Btn, "指令发送成功");
		// Submitting without a new pick must still store 30, as the refetched cache shows.
		assertEquals("30", refreshedCache().getString("LCDTime"));
		// With the cache removed, the following screens ask the watch, as sendAndReadBack expects.
		prefs.edit().remove("7WatchSetting").commit();
		Object[][] cases = {
				{"LocationGap", "Timing", R.id.LocationGapSubmit_Btn, ids(R.id.LocationGap_60_RadioButton),
						ids(R.id.LocationGap_Close_RadioButton), "0"},
				{"ScreenDormancy", "LCDTime", R.id.ScreenDormancySubmit_Btn, ids(R.id.ScreenDormancy_30Second_RadioButton),
						ids(R.id.ScreenDormancy_NotClose_RadioButton), "10"}};
		sendAndReadBack(cases);
		// the buttons stand outside any RadioGroup: the screen keeps only the last pick checked
		Activity screen = open("LocationGap");
		// After the read-back LocationGap stored "0", so Close is checked on open; clicking 120
		// must uncheck it.
		screen.findViewById(R.id.LocationGap_120_RadioButton).performClick();
		assertTrue(checked(screen, R.id.LocationGap_120_RadioButton));
		assertFalse(checked(screen, R.id.LocationGap_Close_RadioButton));
	}

	@Test
	public void offlineWatchRefusesReadAndCommand() throws Exception {
		service.start(DATA);
		// DeviceID 8 targets the offline watch; resetting the toasts makes only this screen's
		// refusal count.
		prefs.edit().putInt("DeviceID", 8).commit();
		ShadowToast.reset();
		Activity screen = open("LimitOff");
		assertEquals("手表不在线", ShadowToast.getTextOfLatestToast());
		// With the read refused nothing is checked, and the later submit is refused with the same
		// toast.
		assertFalse(checked(screen, R.id.LimitOff_RadioButton));
		screen.findViewById(R.id.CancelLimitOff_RadioButton).performClick();
		submit(screen, R.id.LimitOffSubmit_Btn, "手表不在线");
		// refreshedCache follows DeviceID 8, and Pwrlimit is still "ON" from DATA, so the refused
		// command changed nothing.
		assertEquals("ON", refreshedCache().getString("Pwrlimit"));
	}

	@Test
	public void gw110WatchHasNoSimChangeRow() throws Exception {
		service.start(DATA);
		// Only the DeviceType pref changes here: gw110 must hide both ChangingCard views while
		// LowPower stays.
		prefs.edit().putString("DeviceType", "gw110").commit();
		Activity list = Robolectric.buildActivity(WatchSettingListActivity.class).setup().get();
		assertEquals(View.GONE, list.findViewById(R.id.ChangingCard_RelativeLayout).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.ChangingCard_View).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.LowPower_RelativeLayout).getVisibility());
	}

	@Test
	public void listKeepsNoCacheOnARefusedTokenOrNoNetwork() throws Exception {
		StandInServer server = service.start(DATA);
		// A token the server never issued brings the expired-login dialog, and no cache is
		// written.
		prefs.edit().putString("User_Token", "never-issued").commit();
		Robolectric.buildActivity(WatchSettingListActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("登录已过期，请重新登录",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", prefs.getString("7WatchSetting", ""));

		// With the server stopped, the fetch fails with the network toast, and again nothing is
		// cached.
		server.stop();
		ShadowToast.reset();
		prefs.edit().putString("User_Token", "t1").commit();
		Robolectric.buildActivity(WatchSettingListActivity.class).setup();
		waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", prefs.getString("7WatchSetting", ""));
	}

	/**
	 * Each case: the screen (no cache, so it asks the watch) shows the value and sends the new one;
	 * then the list fetches all settings again and each screen shows the sent value from them.
	 */
	private void sendAndReadBack(Object[][] cases) throws Exception {
		// All cases are sent first; the cache is then refetched once, and each screen is reopened
		// to show the sent value.
		for (Object[] c : cases) {
			Activity screen = open((String) c[0]);
			// c[3] lists buttons that must be checked on open; each button in c[4] must report
			// checked right after its click.
			for (int id : (int[]) c[3]) {
				assertTrue(c[0] + " shows its value", checked(screen, id));
			}
			for (int id : (int[]) c[4]) {
				screen.findViewById(id).performClick();
				assertTrue(checked(screen, id));
			}
			// c[2] is the submit button, and the success toast confirms the command went through.
			submit(screen, (Integer) c[2], "指令发送成功");
		}
		JSONObject cached = refreshedCache();
		for (Object[] c : cases) {
			// c[5] must equal the server's stored value under key c[1].
			assertEquals(c[5], cached.getString((String) c[1]));
			Activity screen = open((String) c[0]);
			for (int id : (int[]) c[4]) {
				assertTrue(c[0] + " shows the sent value", checked(screen, id));
			}
		}
	}

	/** Opens a setting screen and waits for its read, if it makes one. */
	private Activity open(String orderType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchSettingOrderActivity.class)
				.putExtra("OrderType", orderType);
		Activity screen = Robolectric.buildActivity(WatchSettingOrderActivity.class, intent).setup().get();
		// The poll ends when no dialog was shown or the latest one is closed, which also covers a
		// screen that reads from the cache and makes no request.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	private static void submit(Activity screen, int button, String toast) {
		// Resetting first stops a toast from an earlier step from satisfying the wait.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Opens the list again, which fetches every setting into the cache. */
	private JSONObject refreshedCache() throws Exception {
		// The key follows the current DeviceID, so after a switch to watch 8 it is
		// "8WatchSetting". Removing it first makes the wait see only the new fetch.
		String key = prefs.getInt("DeviceID", -1) + "WatchSetting";
		prefs.edit().remove(key).commit();
		Robolectric.buildActivity(WatchSettingListActivity.class).setup();
		waitFor(() -> !prefs.getString(key, "").isEmpty());
		return new JSONObject(prefs.getString(key, ""));
	}

	private static boolean checked(Activity screen, int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The varargs give a compact int[] for the cases' Object rows, which sendAndReadBack casts
	 * back to int[].
	 */
	private static int[] ids(int... ids) {
		return ids;
	}
}
