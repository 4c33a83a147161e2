/*
 * Tests the wearer screen, which loads the device's name, phone, sex and IMEI and saves edits
 * together with a new photo. open waits until the name label is filled, because the data arrives
 * after setup returns. A photo comes from the gallery or the camera and in both cases passes
 * through a crop activity, whose returned bitmap becomes the avatar. The service keeps the saved
 * avatar as avatar-D7.png in its files directory. MediaProvider answers the media-scan call the
 * camera path makes, which Robolectric cannot otherwise serve.
 */
package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The watch wearer: name, phone, sex and photo from GetUserInfo, saved by UpdateUserInfo. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInformationActivityTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * Device 7 is user 1's and has Sex 1, which the spinner shows as position 1.
	 */
	private static final String DATA = """
			{"users": [{"userID": 1, "token": "t1"}],
			 "devices": [{"id": 7, "userID": 1, "sn": "IMEI7", "name": "小明", "Phone": "13800000007", "Sex": 1}]}
			""";

	@Before
	public void loggedInUser() {
		// DeviceID and DeviceIMEI must match device 7 in DATA for the screen to load and save that
		// device.
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1).putInt("DeviceID", 7)
				.putString("DeviceIMEI", "IMEI7").commit();
	}

	private static DeviceInformationActivity open() {
		DeviceInformationActivity activity = Robolectric.setupActivity(DeviceInformationActivity.class);
		// The name label stays empty until the device data has been loaded, so a non-empty name
		// marks the load as done.
		StandInService.waitFor(() -> text(activity, R.id.Name_Text).length() > 0);
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the photo row and then a button of the menu it pops up. */
	private static void choosePicture(Activity activity, int button) {
		activity.findViewById(R.id.Head_RelativeLayout).performClick();
		// The photo row pops up a PopupWindow, reached through the application's shadow as the
		// latest one shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(button).performClick();
		// Either button closes the menu before starting its activity.
		assertFalse(menu.isShowing());
	}

	private static void submitAndWaitForSaved(Activity activity) {
		activity.findViewById(R.id.Submit_Button).performClick();
		// Only a toast with the save-success text ends the wait; any other toast keeps it polling.
		StandInService.waitFor(() -> activity.getString(R.string.DeviceInformation_SaveSuccess)
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void seeAndEditTheWearer() throws Exception {
		service.start(DATA);
		DeviceInformationActivity activity = open();
		Spinner sex = activity.findViewById(R.id.Sex_Spinner);
		assertEquals("13800000007", text(activity, R.id.Phone_Text));
		assertEquals("IMEI7", text(activity, R.id.IMEI_Text));
		assertEquals(1, sex.getSelectedItemPosition());

		activity.findViewById(R.id.Name_RelativeLayout).performClick();
		// The name dialog opens filled with the current name, and its positive button writes the
		// edited text back to the screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("小明", ((EditText) dialog.findViewById(R.id.Name_Edit)).getText().toString());
		((EditText) dialog.findViewById(R.id.Name_Edit)).setText("小红");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		activity.findViewById(R.id.Phone_RelativeLayout).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.Phone_Edit)).setText("13900000007");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so the spinner's new selection is delivered before the photo is
		// chosen.
		sex.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();

		// The gallery's pick goes to the crop screen, whose 100x100 result is the new photo.
		choosePicture(activity, R.id.SelectImage_Button);
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/5");
		// The URI of the picked image becomes the data of the crop intent.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The crop returns a 100x100 red bitmap in its data extra. The pixel at 50,50 is checked
		// again after saving and after reloading.
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		submitAndWaitForSaved(activity);
		assertTrue(activity.isFinishing());
		// The avatar file is named after device 7.
		Bitmap saved = BitmapFactory.decodeFile(new File(service.files(), "avatar-D7.png").getPath());
		assertEquals(Color.RED, saved.getPixel(50, 50));

		// Reopening shows the saved name, phone and sex. The photo loads later; its width of 100
		// and its red pixel show it is the cropped bitmap and not a default image.
		DeviceInformationActivity again = open();
		assertEquals("小红", text(again, R.id.Name_Text));
		assertEquals("13900000007", text(again, R.id.Phone_Text));
		assertEquals(0, ((Spinner) again.findViewById(R.id.Sex_Spinner)).getSelectedItemPosition());
		ImageView head = again.findViewById(R.id.Head_Image);
		StandInService.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 100
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(50, 50) == Color.RED);
	}

	/**
	 * Android's media provider, which Robolectric lacks, as far as a camera intent needs it: for an
	 * app targeting below Android 11, startActivity has the file the camera is to write scanned.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static, so it keeps the last path across tests. It is set by call to the file the camera
		 * is to write, and the crop intent is checked against it.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records arg, the file path, and answers with a fixed media URI under EXTRA_STREAM.
			// The other methods return empty results.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider finish creation.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aCameraShotIsCroppedAndACancelledCropKeepsTheOldPhoto() throws Exception {
		service.start(DATA);
		// Registers MediaProvider under the MediaStore authority before the screen opens, so the
		// scan made when the camera starts reaches it.
		Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
		DeviceInformationActivity activity = open();
		choosePicture(activity, R.id.Photograph_Button);
		ShadowActivity shadow = shadowOf(activity);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries no data, so the crop is given the file the camera wrote, the
		// path MediaProvider recorded.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(new File(MediaProvider.scanned)), crop.getData());

		// A cancelled crop leaves the photo unchanged, so saving writes no avatar file.
		shadow.receiveResult(crop, Activity.RESULT_CANCELED, null);
		submitAndWaitForSaved(activity);
		assertFalse(new File(service.files(), "avatar-D7.png").exists());
	}
}
