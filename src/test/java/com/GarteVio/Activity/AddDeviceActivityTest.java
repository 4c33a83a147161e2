/*
 * Drives the add-watch flow under Robolectric against a StandInService loaded with DATA: from the
 * home menu to AddDeviceActivity, then InputIMEIActivity, then ActivationDeviceActivity. Each test
 * starts the service and writes the login preferences before any screen is built, so every screen
 * finds user 1 logged in with token t1. Screens are passed along by the intents they start, which
 * next() takes and builds. Answers from the service arrive after the click returns, so results are
 * awaited with StandInService.waitFor rather than read at once.
 */
package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.GarteVio.Logic.GetDeviceListDAL;
import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding a watch by its typed IMEI, from the menu's entry, and what the platform refuses. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * Device 10 already belongs to user 1, device 11 has userID 0 and is the one free to add, and
	 * device 12 belongs to user 2. That is why user 1's list has two devices after a successful
	 * add.
	 */
	static final String DATA = """
			{"users": [{"userID": 1, "loginName": "demo", "password": "123456", "token": "t1"},
			           {"userID": 2, "token": "t2"}],
			 "devices": [{"id": 10, "userID": 1, "sn": "358000000000010", "name": "宝贝手表",
			              "position": {"latitude": "22.547000", "longitude": "114.066000"}},
			             {"id": 11, "userID": 0, "sn": "358000000000011", "name": "新手表"},
			             {"id": 12, "userID": 2, "sn": "358000000000012", "name": "别人的手表"}]}
			""";

	/** A user logged in as user 1 (what LoginActivity writes). */
	static void loggedIn() {
		// commit rather than apply writes the values before returning, so the activity set up next
		// already sees them.
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0).edit()
				.putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1)
				.putInt("DeviceID", 10).putString("DeviceName", "宝贝手表")
				.putString("DeviceIMEI", "").putString("TimeZone", "China Standard Time").commit();
	}

	/** The screen that from started last, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the recorded intent, so each started screen can be taken
		// only once. The class-name check fails the test if a different screen was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the recorded intent hands its extras, such as FromType and ScanString, to
		// the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void waitForToast(int id) {
		// Polls until the latest toast's text equals the resource string, because the message
		// appears only after the service has answered.
		StandInService.waitFor(() -> text(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addWatchByTypedImeiFromTheMenu() throws Exception {
		service.start(DATA);
		loggedIn();
		MainSlidingMenuActivity main = Robolectric.buildActivity(MainSlidingMenuActivity.class).setup().get();
		main.findViewById(R.id.AddWatch_RelativeLayout).performClick();
		// peek leaves the intent in place for next() to consume on the following line.
		Intent toAdd = shadowOf(main).peekNextStartedActivity();
		assertEquals("AddDevice", toAdd.getStringExtra("FromType"));
		AddDeviceActivity add = next(main, AddDeviceActivity.class);

		add.findViewById(R.id.InputIMEI_Text).performClick();
		InputIMEIActivity input = next(add, InputIMEIActivity.class);
		((EditText) input.findViewById(R.id.IMEI_Edit)).setText(" 358000000000011 ");
		// The IMEI was typed with a space on each side; the ScanString check below shows it
		// reaches activation trimmed.
		input.findViewById(R.id.StartAdd_Button).performClick();
		// The IMEI check with the service finishes after the click, so the test waits until the
		// activation screen has been started.
		StandInService.waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
		ActivationDeviceActivity activation = next(input, ActivationDeviceActivity.class);
		assertEquals("358000000000011", activation.getIntent().getStringExtra("ScanString"));

		activation.findViewById(R.id.Complete_Button).performClick();
		// Completing the add finishes the activation, input and add screens but keeps the home
		// menu, and the toast is code 20005's message.
		StandInService.waitFor(activation::isFinishing);
		assertEquals(text(R.string.AddDevice_state_20005), ShadowToast.getTextOfLatestToast());
		assertTrue(input.isFinishing());
		assertTrue(add.isFinishing());
		assertFalse(main.isFinishing());

		GetDeviceListDAL list = new GetDeviceListDAL();
		// Asks for user 1's devices with token t1. Two entries means device 11 is now bound
		// alongside device 10.
		list.returnGetDeviceList(1, 1, 10, 0, 0, "t1");
		assertEquals(2, list.returnDeviceList().size());
	}

	@Test
	public void anEmptyOrRefusedImeiGoesNoFurther() throws Exception {
		service.start(DATA);
		loggedIn();
		AddDeviceActivity add = ScanActivityTest.addDevice("AddDevice");
		add.findViewById(R.id.InputIMEI_Text).performClick();
		InputIMEIActivity input = next(add, InputIMEIActivity.class);
		EditText imei = (EditText) input.findViewById(R.id.IMEI_Edit);
		// Blank input is refused without waiting for the service, so the toast can be read
		// straight away.
		imei.setText("  ");
		input.findViewById(R.id.StartAdd_Button).performClick();
		assertEquals(text(R.string.AddDevice_InputIMEI_NULL), ShadowToast.getTextOfLatestToast());
		// No device in DATA has this IMEI, which gets the EnterError message.
		imei.setText("358000000000099");
		input.findViewById(R.id.StartAdd_Button).performClick();
		waitForToast(R.string.AddDevice_IMEI_EnterError);
		// Device 12 belongs to user 2, and that gets code 10009's message.
		imei.setText("358000000000012");
		input.findViewById(R.id.StartAdd_Button).performClick();
		waitForToast(R.string.AddDevice_IMEI_10009);
		// None of the three refusals started the activation screen.
		assertNull(shadowOf(input).peekNextStartedActivity());
	}

	@Test
	public void aWatchBoundAfterTheCheckIsNotAdded() throws Exception {
		service.start(DATA);
		loggedIn();
		// Opens activation directly with device 12's IMEI, as if it had passed the check and then
		// been bound by another user. Complete then gets code 10009 and the screen stays open.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivationDeviceActivity.class)
				.putExtra("FromType", "AddDevice").putExtra("ScanString", "358000000000012");
		ActivationDeviceActivity activation = Robolectric.buildActivity(ActivationDeviceActivity.class, intent)
				.setup().get();
		activation.findViewById(R.id.Complete_Button).performClick();
		waitForToast(R.string.AddDevice_state_10009);
		assertFalse(activation.isFinishing());
	}
}
