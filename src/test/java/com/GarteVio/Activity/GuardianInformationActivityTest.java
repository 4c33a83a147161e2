package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;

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

/** The guardian (the logged-in user): name, phone and address from GetUserInfo, saved by UpdateUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class GuardianInformationActivityTest {

	/**
	 * Started in each test with that test's user fixture before the screen is opened.
	 */
	@Rule
	public StandInService service = new StandInService();

	@Before
	public void loggedInUser() {
		// Token t1 and UserID 1 must agree with the fixture's user, or the load is refused.
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1).commit();
	}

	private static GuardianInformationActivity open() {
		GuardianInformationActivity activity = Robolectric.setupActivity(GuardianInformationActivity.class);
		// A non-empty name shows that the answer to the load has been applied to the screen.
		StandInService.waitFor(() -> text(activity, R.id.Name_Text).length() > 0);
		return activity;
	}

	private static String text(GuardianInformationActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row, types into the dialog's visible field and confirms. */
	private static void edit(GuardianInformationActivity activity, int row, int field, String value) {
		activity.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(field)).setText(value);
		// Idling the main looper applies the dialog's click handler, so the row's text is updated
		// before the caller checks it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void seeAndEditTheGuardian() throws Exception {
		service.start("""
				{"users": [{"userID": 1, "token": "t1", "UserName": "张三", "CellPhone": "13800000001",
				            "Address": "深圳市福田区"}]}
				""");
		GuardianInformationActivity activity = open();
		// The load ran behind the spinner, so Submit could not send empty fields; it is closed now.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog && !spinner.isShowing());
		assertEquals("张三", text(activity, R.id.Name_Text));
		assertEquals("13800000001", text(activity, R.id.Phone_Text));
		assertEquals("深圳市福田区", text(activity, R.id.Address_Text));

		// The spaces around the name are trimmed, as the check of Name_Text below shows.
		edit(activity, R.id.Name_RelativeLayout, R.id.Name_Edit, " 李四 ");
		edit(activity, R.id.Phone_RelativeLayout, R.id.Phone_Edit, "13900000002");
		edit(activity, R.id.Address_RelativeLayout, R.id.Address_Edit, "深圳市南山区");
		assertEquals("李四", text(activity, R.id.Name_Text));
		activity.findViewById(R.id.Submit_Button).performClick();
		StandInService.waitFor(() -> activity.getString(R.string.GuardianInformation_SaveSuccess)
				.equals(ShadowToast.getTextOfLatestToast()));

		// A new activity, so these values come from the service. This shows the save was stored
		// there and not only shown on screen.
		GuardianInformationActivity again = open();
		assertEquals("李四", text(again, R.id.Name_Text));
		assertEquals("13900000002", text(again, R.id.Phone_Text));
		assertEquals("深圳市南山区", text(again, R.id.Address_Text));
	}
}
