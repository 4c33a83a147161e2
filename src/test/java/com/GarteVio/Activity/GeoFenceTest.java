package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.GarteVio.Logic.GetGeofenceListDAL;
import com.GarteVio.Model.GeoFenceModel;
import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Geofences of the logged-in device: list, add, edit, delete, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * User 1 with token t1 owns device 7, which is online (status 1) and has fences numbered 1 and
	 * 2. The places entry gives the address returned for the start point. The list adapter always
	 * counts one row more than there are fences: two fences give three rows, and five give six.
	 * The refused-list test shows that this extra row holds FootText.
	 */
	private static final String DATA = """
			{"users": [{"userID": 1, "token": "t1"}],
			 "devices": [{"id": 7, "userID": 1, "sn": "IMEI7", "name": "宝贝", "status": 1,
			   "geofences": [
			    {"id": 1, "name": "家", "latitude": "22.54", "longitude": "114.05", "radius": 500,
			     "AlarmType": "IN", "fenceNo": "1", "AlarmModel": "0", "address": "深圳福田"},
			    {"id": 2, "name": "学校", "latitude": "22.56", "longitude": "114.07", "radius": 300,
			     "AlarmType": "ALL", "fenceNo": "2", "AlarmModel": "1", "address": "深圳罗湖"}]}],
			 "places": [{"lat": 22.54, "lng": 114.05, "address": "深圳福田"}]}
			""";

	/**
	 * The application context used for the preference writes and for string lookups in the
	 * assertions.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void loggedIn() {
		// These values must agree with the fixture: token t1 and UserID 1 are what the service
		// accepts, and DeviceID 7 picks the device whose fences are listed. commit writes at once,
		// so the screen sees the values when it opens.
		app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit().putString("User_Token", "t1")
				.putInt("LoginType", 0).putInt("UserID", 1).putInt("DeviceID", 7).putString("DeviceName", "宝贝")
				.putString("DeviceIMEI", "IMEI7").putString("TimeZone", "8")
				.putString("Latitude", "22.54").putString("Longitude", "114.05").commit();
	}

	@Test
	public void listsTheDevicesFences() throws Exception {
		service.start(DATA);
		ListView list = openList().get().findViewById(R.id.GeoFenceSwipeListView);
		// Waits first for the adapter to hold the loaded data, then for three child views to be
		// laid out. text reads child views, not adapter items.
		StandInService.waitFor(() -> list.getAdapter().getCount() == 3);
		StandInService.waitFor(() -> list.getChildCount() == 3);
		assertEquals("学校", text(list, 1, R.id.GeoFenceName));
		assertEquals("半径：300米", text(list, 1, R.id.GeoFenceRadius));
		assertEquals("深圳罗湖", text(list, 1, R.id.GeoFenceAddress));
		assertEquals(app.getString(R.string.Geofence_GeofenceType_InOut), text(list, 1, R.id.GeoFenceType));
	}

	@Test
	public void addsAFenceWithCentreRadiusNameTypeAndMethod() throws Exception {
		service.start(DATA);
		ActivityController<GeoFenceSwipeListActivity> listScreen = openList();
		ListView list = listScreen.get().findViewById(R.id.GeoFenceSwipeListView);
		StandInService.waitFor(() -> list.getAdapter().getCount() == 3);
		listScreen.get().findViewById(R.id.Title_ImageView_pading5dp).performClick();
		// Taking the started intent also removes it from the shadow's queue. Pausing and stopping
		// the list puts it in the state it would have behind the edit screen, so
		// restart().resume() later makes it reload.
		Intent toEdit = shadowOf(listScreen.get()).getNextStartedActivity();
		listScreen.pause().stop();

		GeoFenceEditActivity edit = Robolectric.buildActivity(GeoFenceEditActivity.class, toEdit).setup().get();
		TextView address = edit.findViewById(R.id.Address_TextView);
		// Waits for the start point's address to arrive from the fixture's places before touching
		// the map.
		StandInService.waitFor(() -> address.getText().toString().equals("深圳福田"));
		MapView map = edit.findViewById(R.id.BaiduMapView);
		tap(map, map.getWidth() / 2f + 40, map.getHeight() / 2f - 30);
		edit.findViewById(R.id.seekbar_add_Btn).performClick();
		assertEquals("600米", ((TextView) edit.findViewById(R.id.CurrentRadiusText)).getText().toString());
		edit.findViewById(R.id.SettingSafeZone_Btn).performClick();
		Intent toSave = shadowOf(edit).getNextStartedActivity();
		// The model in the save screen's intent carries the moved centre. Its coordinates are
		// compared later with what the service stored.
		GeoFenceModel moved = (GeoFenceModel) toSave.getSerializableExtra("GeoFenceModel");
		assertTrue(Double.parseDouble(moved.latitude) > 22.54 && Double.parseDouble(moved.longitude) > 114.05);

		GeoFenceSaveActivity save = Robolectric.buildActivity(GeoFenceSaveActivity.class, toSave).setup().get();
		save.findViewById(R.id.GeoFenceName_RelativeLayout).performClick();
		// Each row opens a new AlertDialog, so the latest one is always the dialog that row just
		// opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.Geofence_Name_Edit)).setText(" 公园 ");
		confirm(dialog);
		save.findViewById(R.id.GeoFenceAlarmModel_RelativeLayout).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.Geofence_AlarmModel_OUT_RadioButton).performClick();
		confirm(dialog);
		save.findViewById(R.id.GeoFenceAlarmStatus_RelativeLayout).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.Geofence_AlarmStatus_Platform_SMS_RadioButton).performClick();
		confirm(dialog);
		assertEquals(app.getString(R.string.Geofence_GeofenceType_Out),
				((TextView) save.findViewById(R.id.GeoFence_GeoFenceAlarmModel_Text)).getText().toString());
		save.findViewById(R.id.main_title_textview_right).performClick();
		// A successful save finishes both the save screen and the edit screen behind it, which
		// returns the user to the list.
		StandInService.waitFor(() -> save.isFinishing() && edit.isFinishing());
		assertEquals(app.getString(R.string.Geofence_AddGeofenceSuccess), ShadowToast.getTextOfLatestToast());

		listScreen.restart().resume();
		StandInService.waitFor(() -> list.getAdapter().getCount() == 4);
		// Item 2 is the new fence, listed after the two fixture fences at items 0 and 1.
		GeoFenceModel added = (GeoFenceModel) list.getAdapter().getItem(2);
		assertEquals("公园", added.name);
		assertEquals(moved.latitude, added.latitude);
		assertEquals(moved.longitude, added.longitude);
		assertEquals(600, added.radius, 0);
		assertEquals("OUT", added.AlarmType);
		assertEquals("1", added.AlarmModel);
		assertEquals("3", added.fenceNo);
		assertEquals("深圳福田", added.address);
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		service.start(DATA);
		Intent toSave = new Intent(app, GeoFenceSaveActivity.class).putExtra("GenFenceType", 1)
				.putExtra("GeoFenceModel", new GeoFenceModel());
		GeoFenceSaveActivity save = Robolectric.buildActivity(GeoFenceSaveActivity.class, toSave).setup().get();
		save.findViewById(R.id.GeoFenceName_RelativeLayout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.Geofence_Name_Edit)).setText("   ");
		confirm(dialog);
		save.findViewById(R.id.main_title_textview_right).performClick();
		assertEquals(app.getString(R.string.Geofence_Name_NULL), ShadowToast.getTextOfLatestToast());
		assertFalse(save.isFinishing());
		assertEquals(2, fencesOnTheService().size());
	}

	@Test
	public void editsAFence() throws Exception {
		service.start(DATA);
		ActivityController<GeoFenceSwipeListActivity> listScreen = openList();
		ListView list = listScreen.get().findViewById(R.id.GeoFenceSwipeListView);
		StandInService.waitFor(() -> list.getChildCount() == 3);
		// The click goes to a laid-out child view, so the wait above is on getChildCount rather
		// than on the adapter.
		list.getChildAt(1).findViewById(R.id.swipelist_frontview).performClick();
		Intent toEdit = shadowOf(listScreen.get()).getNextStartedActivity();
		listScreen.pause().stop();

		GeoFenceEditActivity edit = Robolectric.buildActivity(GeoFenceEditActivity.class, toEdit).setup().get();
		assertEquals(app.getString(R.string.Geofence_ModifyGeofence),
				((TextView) edit.findViewById(R.id.main_title_textview_center)).getText().toString());
		assertEquals("300米", ((TextView) edit.findViewById(R.id.CurrentRadiusText)).getText().toString());
		edit.findViewById(R.id.seekbar_minus_Btn).performClick();
		edit.findViewById(R.id.SettingSafeZone_Btn).performClick();
		GeoFenceSaveActivity save = Robolectric
				.buildActivity(GeoFenceSaveActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		assertEquals("学校", ((TextView) save.findViewById(R.id.GeoFence_Name_Text)).getText().toString());
		save.findViewById(R.id.GeoFenceName_RelativeLayout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.Geofence_Name_Edit)).setText("新学校");
		confirm(dialog);
		save.findViewById(R.id.main_title_textview_right).performClick();
		StandInService.waitFor(() -> save.isFinishing() && edit.isFinishing());
		assertEquals(app.getString(R.string.Geofence_ModifyGeofenceSuccess), ShadowToast.getTextOfLatestToast());

		listScreen.restart().resume();
		StandInService.waitFor(() -> list.getChildCount() == 3);
		assertEquals("新学校", text(list, 1, R.id.GeoFenceName));
		// fencesOnTheService asks the service again on each call, so the two checks below are two
		// separate reads.
		assertEquals("半径：200米", text(list, 1, R.id.GeoFenceRadius));
		assertEquals(2, fencesOnTheService().size());
		assertEquals("22.56", fencesOnTheService().get(1).latitude);
	}

	@Test
	public void deletesAFenceBySwipingIt() throws Exception {
		service.start(DATA);
		ListView list = openList().get().findViewById(R.id.GeoFenceSwipeListView);
		StandInService.waitFor(() -> list.getChildCount() == 3);
		View delete = swipeOpen(list, 0).findViewById(R.id.Delete);
		// The button's parent must be visible after the swipe. This shows that the swipe, and not
		// only the click, reached the row.
		assertEquals(View.VISIBLE, ((View) delete.getParent()).getVisibility());
		delete.performClick();
		StandInService.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(app.getString(R.string.Geofence_DeleteGeofenceSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals("学校", ((GeoFenceModel) list.getAdapter().getItem(0)).name);
		assertEquals("2", fencesOnTheService().get(0).fenceNo);
		assertEquals(1, fencesOnTheService().size());
	}

	@Test
	public void aSixthFenceIsRefused() throws Exception {
		StringBuilder fences = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			fences.append(i > 1 ? "," : "").append("{\"id\": ").append(i).append(", \"name\": \"围栏").append(i)
					.append("\", \"radius\": 100, \"AlarmType\": \"IN\", \"fenceNo\": \"").append(i).append("\"}");
		}
		service.start("{\"users\": [{\"userID\": 1, \"token\": \"t1\"}], \"devices\": [{\"id\": 7, \"userID\": 1,"
				+ " \"status\": 1, \"geofences\": [" + fences + "]}]}");
		GeoFenceSwipeListActivity listScreen = openList().get();
		ListView list = listScreen.findViewById(R.id.GeoFenceSwipeListView);
		StandInService.waitFor(() -> list.getAdapter().getCount() == 6);
		listScreen.findViewById(R.id.Title_ImageView_pading5dp).performClick();
		assertEquals(app.getString(R.string.Geofence_SizeFull), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(listScreen).getNextStartedActivity());
	}

	@Test
	public void theMenusGeofenceEntryOpensTheList() throws Exception {
		service.start(DATA);
		MainSlidingMenuActivity main = Robolectric.buildActivity(MainSlidingMenuActivity.class).setup().get();
		main.findViewById(R.id.SecurityZones_RelativeLayout).performClick();
		assertEquals(GeoFenceSwipeListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whileTheWatchIsOfflineADeleteKeepsTheRowAndASaveKeepsTheScreen() throws Exception {
		service.start(DATA.replace("\"status\": 1", "\"status\": 0"));
		ListView list = openList().get().findViewById(R.id.GeoFenceSwipeListView);
		StandInService.waitFor(() -> list.getChildCount() == 3);
		swipeOpen(list, 1).findViewById(R.id.Delete).performClick();
		StandInService.waitFor(() -> app.getString(R.string.State_20006).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getAdapter().getCount());

		GeoFenceModel fence = (GeoFenceModel) list.getAdapter().getItem(1);
		Intent toSave = new Intent(app, GeoFenceSaveActivity.class).putExtra("GenFenceType", 2)
				.putExtra("GeoFenceModel", fence);
		GeoFenceSaveActivity save = Robolectric.buildActivity(GeoFenceSaveActivity.class, toSave).setup().get();
		// Clears the delete's toast, so the wait below can only be met by a toast from the save.
		ShadowToast.reset();
		save.findViewById(R.id.main_title_textview_right).performClick();
		StandInService.waitFor(() -> app.getString(R.string.State_20006).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(save.isFinishing());
		assertFalse(app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).getBoolean("GeoFence_Refresh", false));
	}

	@Test
	public void aListTheServiceRefusesIsReportedInTheFooter() throws Exception {
		service.start(DATA.replace("\"token\": \"t1\"", "\"token\": \"t2\""));
		ListView list = openList().get().findViewById(R.id.GeoFenceSwipeListView);
		TextView foot = list.findViewById(R.id.FootText);
		StandInService.waitFor(() -> foot.getText().toString().equals(app.getString(R.string.app_lodingFailureText)));
		assertEquals(app.getString(R.string.app_lodingFailureText), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
	}

	private static ArrayList<GeoFenceModel> fencesOnTheService() {
		// Reads the fences of device 7 with token t1 directly from the service, without any
		// screen. The request is sent first, then the parsed list is returned, and the test always
		// calls the two in that order.
		GetGeofenceListDAL dal = new GetGeofenceListDAL();
		dal.returnSendGeofenceNew(7, "t1");
		return dal.returnGeoFenceList();
	}

	/** Swipes the row to the left by touches given to the list; returns the row. */
	private static View swipeOpen(ListView list, int position) {
		View row = list.getChildAt(position);
		// Every touch starts 10 px inside the row's right edge at its vertical middle, so the list
		// hands it to that row.
		float y = row.getTop() + row.getHeight() / 2f, x = row.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger moves 30 px and then 150 px in all to the left, at 20 ms steps, before it
		// lifts.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x - 30, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, x - 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x - 150, y, 0));
		return row;
	}

	private ActivityController<GeoFenceSwipeListActivity> openList() {
		// setup runs create, start and resume, so loading begins at once. The controller is
		// returned so that tests can pause and restart the screen.
		return Robolectric.buildActivity(GeoFenceSwipeListActivity.class).setup();
	}

	private static void confirm(AlertDialog dialog) {
		// Idling the main looper after the click applies the dialog's result, such as a row's new
		// text, before the next assertion.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View view, float x, float y) {
		// A down and an up at one point, 10 ms apart. This goes through the view's own touch
		// handling, which a map needs because a tap on it is not a performClick.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(ListView list, int row, int id) {
		// The row index counts laid-out child views, so callers wait on getChildCount before
		// calling this.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}
}
