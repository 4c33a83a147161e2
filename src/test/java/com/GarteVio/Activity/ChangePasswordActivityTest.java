/*
 * Tests the change-password screen as user 1, whose record and an app access token are loaded into
 * the service before the screen opens. submit fills the three fields, taps the button and returns
 * the toast that results. login goes through AuthorizeDAL and then LoginDAL, outside any screen,
 * to show which password the service now accepts.
 */
package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import com.GarteVio.Logic.AuthorizeDAL;
import com.GarteVio.Logic.LoginDAL;
import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Changing the password of the logged-in user, and what the screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	@Rule
	public StandInService service = new StandInService();

	private ChangePasswordActivity activity;

	@Before
	public void openAsLoggedInUser() throws Exception {
		service.start("""
				{"apps": [{"appid": "GarteVio_Baidu", "devid": "Android", "access_token": "a1"}],
				 "users": [{"userID": 1, "loginName": "zs", "password": "old123", "token": "t1"}]}
				""");
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1).commit();
		activity = Robolectric.setupActivity(ChangePasswordActivity.class);
	}

	private String submit(String oldPassword, String newPassword, String confirm) {
		((EditText) activity.findViewById(R.id.ChangePassword_OldPassword)).setText(oldPassword);
		((EditText) activity.findViewById(R.id.ChangePassword_NewPassword)).setText(newPassword);
		((EditText) activity.findViewById(R.id.ChangePassword_ConfirmPassword)).setText(confirm);
		// Clearing the toasts first makes the wait below end on this submit's toast, not on one
		// left over from the previous call.
		ShadowToast.reset();
		activity.findViewById(R.id.ChangePassword).performClick();
		StandInService.waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(int id) {
		return activity.getString(id);
	}

	private static int login(String name, String password) {
		AuthorizeDAL authorizeDAL = new AuthorizeDAL();
		authorizeDAL.returnAuthorize("GarteVio_Baidu", "Android");
		LoginDAL loginDAL = new LoginDAL();
		// The access token from the authorize call must be fetched first. returnState then gives
		// the service's code: 10000 for a login that succeeds, and 20004 for a wrong password, as
		// the tests expect.
		loginDAL.returnLogin(authorizeDAL.return_access_token(), name, password, 0);
		return loginDAL.returnState();
	}

	@Test
	public void theNewPasswordLogsIn() {
		// The new password is typed with spaces around it but logs in without them, so it is
		// trimmed before it is saved.
		assertEquals(text(R.string.ChangePassword_State_10000), submit("old123", " new456 ", "new456"));
		assertEquals(10000, login("zs", "new456"));
		assertEquals(20004, login("zs", "old123"));
	}

	@Test
	public void anEmptyFieldAMismatchOrAWrongOldPasswordChangesNothing() {
		// Each case gets exactly one thing wrong; only the last, a wrong old password, is refused
		// by the service rather than by the screen.
		assertEquals(text(R.string.ChangePassword_Tips_OldPasswordEmpty), submit(" ", "new456", "new456"));
		assertEquals(text(R.string.ChangePassword_Tips_NewPasswordEmpty), submit("old123", "", "new456"));
		assertEquals(text(R.string.ChangePassword_Tips_ConfirmPasswordEmpty), submit("old123", "new456", ""));
		assertEquals(text(R.string.ChangePassword_Tips_ConfirmPasswordError), submit("old123", "new456", "new457"));
		assertEquals(text(R.string.ChangePassword_Tips_ChangePasswordFail), submit("wrong", "new456", "new456"));
		// After all five refusals the original password still logs in.
		assertEquals(10000, login("zs", "old123"));
	}
}
