/*
 * Follows registration from LoginActivity's dialog through AddDeviceActivity and InputIMEIActivity
 * to ActivationDeviceActivity, against data holding one user and one watch. register() fills and
 * confirms the dialog. typeImei() then walks the screens with AddDeviceActivityTest.next, each one
 * started by the one before. Success finishes both the activation and the first login screen, and
 * a new LoginActivity arrives with the new name and password filled in. The second test checks
 * that an empty field stops at the dialog. It also checks that a login name already taken fails
 * only at activation and leaves that screen open.
 */
package com.GarteVio.Activity;

import static com.GarteVio.Activity.AddDeviceActivityTest.next;
import static com.GarteVio.Activity.AddDeviceActivityTest.text;
import static com.GarteVio.Activity.AddDeviceActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering a new account together with a watch, then logging in with it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * Watch 11 is the one bound during registration; the existing login name demo gives the
	 * taken-name case.
	 */
	private static final String DATA = """
			{"apps": [{"appid": "GarteVio_Baidu", "devid": "Android", "access_token": "a1"}],
			 "users": [{"userID": 1, "loginName": "demo", "password": "123456"}],
			 "devices": [{"id": 11, "userID": 0, "sn": "358000000000011", "name": "新手表",
			              "position": {"latitude": "22.547000", "longitude": "114.066000"}}]}
			""";

	/** Fills the registration dialog of a new LoginActivity and taps "下一步". */
	private static LoginActivity register(String userName, String loginName, String password) {
		// A new LoginActivity per call, so the second test's two registrations each begin from a
		// clean screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.Register_Button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.RegisterUserName_Edit)).setText(userName);
		((EditText) dialog.findViewById(R.id.RegisterLoginName_Edit)).setText(loginName);
		((EditText) dialog.findViewById(R.id.RegisterPassword_Edit)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the confirm click's posted work, so on return either the toast or the started
		// AddDeviceActivity is there to check.
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	/** From AddDeviceActivity (FromType Register), types the IMEI and reaches the activation screen. */
	private static ActivationDeviceActivity typeImei(LoginActivity login, String imei) {
		AddDeviceActivity add = next(login, AddDeviceActivity.class);
		assertEquals("Register", add.getIntent().getStringExtra("FromType"));
		add.findViewById(R.id.InputIMEI_Text).performClick();
		InputIMEIActivity input = next(add, InputIMEIActivity.class);
		((EditText) input.findViewById(R.id.IMEI_Edit)).setText(imei);
		input.findViewById(R.id.StartAdd_Button).performClick();
		// The IMEI is checked with the service first, so the activation screen is started only
		// after it answers.
		StandInService.waitFor(() -> shadowOf(input).peekNextStartedActivity() != null);
		return next(input, ActivationDeviceActivity.class);
	}

	@Test
	public void registerWithAWatchThenLogIn() throws Exception {
		service.start(DATA);
		LoginActivity login = register("李四", "lisi", "654321");
		ActivationDeviceActivity activation = typeImei(login, "358000000000011");
		activation.findViewById(R.id.Complete_Button).performClick();
		// The activation screen finishing marks that registration went through.
		StandInService.waitFor(activation::isFinishing);
		assertEquals(text(R.string.Register_State20005), ShadowToast.getTextOfLatestToast());
		// The login screen that began registration must finish too, leaving the new one as the
		// only login screen.
		assertTrue(login.isFinishing());

		// Activation starts the new login screen with the registered name and password already
		// typed in.
		LoginActivity again = next(activation, LoginActivity.class);
		assertEquals("lisi", ((EditText) again.findViewById(R.id.Account_Edit)).getText().toString());
		assertEquals("654321", ((EditText) again.findViewById(R.id.Password_Edit)).getText().toString());
		again.findViewById(R.id.Login_Button).performClick();
		StandInService.waitFor(again::isFinishing);
		assertEquals(MainSlidingMenuActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0);
		// The new user gets id 2, after user 1 in the data, and watch 11 is the stored device
		// after logging in.
		assertEquals(2, prefs.getInt("UserID", -1));
		assertEquals(11, prefs.getInt("DeviceID", -1));
	}

	@Test
	public void aMissingFieldOrATakenLoginNameRegistersNothing() throws Exception {
		service.start(DATA);
		// An empty login name is refused in the dialog with Register_InputNULL, and nothing is
		// started.
		LoginActivity login = register("李四", "", "654321");
		assertEquals(text(R.string.Register_InputNULL), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).peekNextStartedActivity());

		// A taken name passes the dialog and the IMEI check; only Complete fails, with the 10007
		// toast, and activation stays open with nothing started.
		login = register("李四", "demo", "654321");
		ActivationDeviceActivity activation = typeImei(login, "358000000000011");
		activation.findViewById(R.id.Complete_Button).performClick();
		waitForToast(R.string.Register_State10007);
		assertFalse(activation.isFinishing());
		assertNull(shadowOf(activation).peekNextStartedActivity());
	}
}
