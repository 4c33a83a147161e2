/*
 * Tests the main screen: its map fragment, the left menu, the precise-positioning popup, the zoom
 * buttons and the handling of a replaced token. open starts the service, stores a login for user
 * 1, opens the activity and captures the TrackingService intent the fragment starts. Robolectric
 * only records started services, so track runs that service itself until the screen shows what it
 * broadcasts, and destroys it afterwards. The fields activity and tracking carry this state from
 * open into track and loading.
 */
package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GarteVio.BaseFragment.LeftMenuFragment;
import com.GarteVio.Logic.AuthorizeDAL;
import com.GarteVio.Logic.GetDeviceSettingDAL;
import com.GarteVio.Logic.LoginDAL;
import com.GarteVio.StandInService;
import com.GarteVio.Util.TrackingService;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen: the watch on the map with its popup, the menu, precise positioning, zoom, token expiry. */
@RunWith(RobolectricTestRunner.class)
public class MainSlidingMenuActivityTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * Device 10 is online with one alarm that is not deleted, so Tips_Number reads "1". Its
	 * position has two coordinate pairs: the popup's point uses latitude and longitude, while the
	 * shown address is the places entry at Olat and Olng. Device 11 is offline with dataType 2,
	 * which shows as 基站 where dataType 1 shows as GPS.
	 */
	private static final String DATA = """
			{"apps": [{"appid": "GarteVio_Baidu", "devid": "Android", "access_token": "a1"}],
			 "users": [{"userID": 1, "loginName": "demo", "password": "123456", "token": "t1"}],
			 "devices": [{"id": 10, "userID": 1, "sn": "IMEI10", "name": "宝贝手表", "status": 1, "Battery": "80",
			              "position": {"deviceUtcDate": "2014-03-01 10:20:00", "latitude": "22.547", "longitude": "114.066",
			                           "Olat": "22.543", "Olng": "114.055", "lastCommunication": "2014-03-01 10:21:00",
			                           "dataType": 1},
			              "alarms": [{"ExceptionID": 1, "deleted": "0"}, {"ExceptionID": 2, "deleted": "1"}]},
			             {"id": 11, "userID": 1, "sn": "IMEI11", "name": "新手表", "status": 0, "Battery": "50",
			              "position": {"deviceUtcDate": "2014-03-02 08:00:00", "latitude": "23.1", "longitude": "113.3",
			                           "lastCommunication": "2014-03-02 08:05:00", "dataType": 2}}],
			 "places": [{"lat": 22.543, "lng": 114.055, "address": "深圳市福田区深南大道"}]}
			""";

	private final Application app = RuntimeEnvironment.getApplication();
	private MainSlidingMenuActivity activity;
	private Intent tracking;

	/** The main screen as a login of user 1 leaves it, once the fragment has started tracking. */
	private void open(int deviceID) throws Exception {
		service.start(DATA);
		// DeviceIMEI is empty because this is an account login (LoginType 0). The tests pass
		// DeviceID 10 or 11 to choose the watch shown first.
		app.getSharedPreferences("globalvariable", 0).edit().putString("User_Token", "t1").putInt("LoginType", 0)
				.putInt("UserID", 1).putInt("DeviceID", deviceID).putString("DeviceName", "宝贝手表")
				.putString("DeviceIMEI", "").putString("TimeZone", "China Standard Time").commit();
		activity = Robolectric.buildActivity(MainSlidingMenuActivity.class).setup().get();
		// The fragment starts tracking only after it has loaded, so the test waits for the
		// recorded service intent.
		StandInService.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		tracking = shadowOf(app).getNextStartedService();
		assertEquals(TrackingService.class.getName(), tracking.getComponent().getClassName());
	}

	/** TrackingService as started by the fragment, until its first broadcast has been shown. */
	private void track(BooleanSupplier shown) {
		// Runs the recorded intent with flags 0 and start id 1. The finally block destroys the
		// service even when the wait fails, so its work does not run into the next test.
		ServiceController<TrackingService> controller = Robolectric.buildService(TrackingService.class, tracking)
				.create().startCommand(0, 1);
		try {
			StandInService.waitFor(shown);
		} finally {
			controller.destroy();
		}
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheWatchAndItsPopup() throws Exception {
		open(10);
		View screen = activity.getWindow().getDecorView();
		track(() -> text(screen, R.id.TrackingAddressText).length() > 0);
		assertEquals("GPS定位：深圳市福田区深南大道", text(screen, R.id.TrackingAddressText));
		assertEquals("宝贝手表", text(screen, R.id.Name));
		assertEquals("状态：在线", text(screen, R.id.Status));
		assertEquals("电量：80", text(screen, R.id.Battery));
		assertEquals("定位方式：GPS", text(screen, R.id.LocationType));
		assertEquals("定位时间：2014-03-01 10:20:00", text(screen, R.id.LocationTime));
		assertEquals("通讯时间：2014-03-01 10:21:00", text(screen, R.id.CommunicationTime));
		assertEquals("80", text(screen, R.id.BatteryText));
		assertEquals("1", text(screen, R.id.Tips_Number));

		// the popup stands on the watch's point, which the map centres; a tap beside it hides it,
		// a tap on the marker shows it again
		MapView map = (MapView) activity.findViewById(R.id.BaiduMapView);
		// the trail the fragment draws lies on the map
		Object home = activity.getSupportFragmentManager().findFragmentById(R.id.Content_FrameLayout);
		// The fragment's trail overlay is a private field, read by reflection and then looked for
		// among the map's overlays.
		assertTrue(map.getOverlays().contains(ReflectionHelpers.getField(home, "graphicsOverlay")));
		View carPopup = map.getChildAt(0);
		GeoPoint point = ((MapView.LayoutParams) carPopup.getLayoutParams()).point;
		// The point is in millionths of a degree: 22.547 gives 22547000 and 114.066 gives
		// 114066000.
		assertEquals(22547000, point.getLatitudeE6());
		assertEquals(114066000, point.getLongitudeE6());
		StandInService.waitFor(() -> map.getWidth() > 0);
		// The popup's horizontal centre must lie within 1 px of the map's centre, because the map
		// centres on the watch.
		assertEquals(map.getWidth() / 2f, carPopup.getLeft() + carPopup.getWidth() / 2f, 1);
		// A tap near the bottom-left corner, away from the marker, hides the popup. A tap just
		// above the centre, on the marker, shows it again.
		tap(map, 10, map.getHeight() - 10);
		assertEquals(View.GONE, carPopup.getVisibility());
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 4);
		assertEquals(View.VISIBLE, carPopup.getVisibility());
		activity.findViewById(R.id.DeviceDetail_Btn).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceInformationActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(10, details.getIntExtra("DeviceID", 0));
	}

	private void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Both events carry time 0, so they form a tap with no delay between down and up.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void menuSwitchesToTheNextWatch() throws Exception {
		open(10);
		View menu = activity.findViewById(R.id.LeftMenu_FrameLayout);
		activity.findViewById(R.id.main_title_button_left).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		LeftMenuFragment left = (LeftMenuFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.LeftMenu_FrameLayout);
		StandInService.waitFor(() -> left.deviceListModelList.size() == 2);
		assertEquals("宝贝手表", text(menu, R.id.DeviceName_Text));
		activity.findViewById(R.id.Right_ImageView).performClick();
		assertEquals("新手表", text(menu, R.id.DeviceName_Text));
		assertEquals(11, app.getSharedPreferences("globalvariable", 0).getInt("DeviceID", -1));
		activity.findViewById(R.id.Location_RelativeLayout).performClick();
		assertEquals(View.GONE, menu.getVisibility());

		track(() -> text(activity.getWindow().getDecorView(), R.id.Name).equals("新手表"));
		View screen = activity.getWindow().getDecorView();
		assertEquals("状态：离线", text(screen, R.id.Status));
		assertEquals("电量：50", text(screen, R.id.Battery));
		assertEquals("定位方式：基站", text(screen, R.id.LocationType));
		MapView map = (MapView) activity.findViewById(R.id.BaiduMapView);
		// 23.1 degrees gives 23100000 millionths.
		assertEquals(23100000, ((MapView.LayoutParams) map.getChildAt(0).getLayoutParams()).point.getLatitudeE6());
	}

	@Test
	public void precisePositioningSendsItsCommandAndShowsTheAnswer() throws Exception {
		open(10);
		activity.findViewById(R.id.PrecisePosition_LinearLayout).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		confirm(popup, "10");
		TextView tips = (TextView) activity.findViewById(R.id.OrderSend_Tips);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(activity.getString(R.string.Tracking_ButtomBar_PrecisePosition_Loding), tips.getText().toString());
		GetDeviceSettingDAL setting = new GetDeviceSettingDAL();
		StandInService.waitFor(() -> !setting.returnGetDeviceSetting(10, "5", "t1").equals("NetworkError")
				&& "10".equals(setting.returnParamList()));
		// the watch took the command (20005): 2 s later the tip says it succeeded, then hides
		String success = activity.getString(R.string.Tracking_ButtomBar_PrecisePosition_Success);
		StandInService.waitFor(() -> success.equals(tips.getText().toString()));
		StandInService.waitFor(() -> tips.getVisibility() == View.GONE);
	}

	@Test
	public void precisePositioningRefusesBadMinutesAndTellsAnOfflineWatch() throws Exception {
		open(11);
		TextView tips = (TextView) activity.findViewById(R.id.OrderSend_Tips);
		activity.findViewById(R.id.PrecisePosition_LinearLayout).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		String full = activity.getString(R.string.Tracking_ButtomBar_ContinuousPositioning_TimeFull);
		confirm(popup, "4");
		assertEquals(full, ShadowToast.getTextOfLatestToast());
		// Clears the first refusal's toast, so the next check can only pass on a new toast.
		ShadowToast.reset();
		confirm(popup, "31");
		assertEquals(full, ShadowToast.getTextOfLatestToast());
		confirm(popup, "");
		assertEquals(activity.getString(R.string.Tracking_ButtomBar_ContinuousPositioning_TimeNULL),
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, tips.getVisibility());
		assertTrue(popup.isShowing());
		confirm(popup, "30");
		assertFalse(popup.isShowing());
		StandInService.waitFor(() -> tips.getText().toString().equals(activity.getString(R.string.State_20006)));
	}

	private void confirm(PopupWindow popup, String minutes) {
		((EditText) popup.getContentView().findViewById(R.id.Minute_Edit)).setText(minutes);
		popup.getContentView().findViewById(R.id.Confirm_Btn).performClick();
	}

	@Test
	public void zoomStopsAtItsLimitsWithItsMessage() throws Exception {
		open(10);
		ShadowToast.reset();
		MapView map = (MapView) activity.findViewById(R.id.BaiduMapView);
		assertEquals(14f, map.getZoomLevel(), 0);
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.Zoom_Up).performClick();
		}
		assertEquals(18f, map.getZoomLevel(), 0);
		assertEquals(0, ShadowToast.shownToastCount());
		activity.findViewById(R.id.Zoom_Up).performClick();
		activity.findViewById(R.id.Zoom_Up).performClick();
		assertEquals(19f, map.getZoomLevel(), 0);
		assertEquals(activity.getString(R.string.app_MaxZoom), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 17; i++) {
			activity.findViewById(R.id.Zoom_Down).performClick();
		}
		assertEquals(3f, map.getZoomLevel(), 0);
		assertEquals(activity.getString(R.string.app_MinZoom), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tokenState10001BringsTheLoginBack() throws Exception {
		open(10);
		// the same account logs in elsewhere: the token the screen holds is replaced
		AuthorizeDAL authorize = new AuthorizeDAL();
		authorize.returnAuthorize("GarteVio_Baidu", "Android");
		// The access token comes from the authorize call just before, so the two calls must run in
		// this order.
		new LoginDAL().returnLogin(authorize.return_access_token(), "demo", "123456", 0);
		String expired = activity.getString(R.string.State_10001);
		track(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& expired.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandInService.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// opened again with that token, the device list answers 10001: the loading dialog goes
		ProgressDialog loading = loading();
		StandInService.waitFor(() -> !loading.isShowing());
		// a token dialog the menu's own fetch opens after this test then holds no later test's back
		activity.finish();
	}

	@Test
	public void aDeviceListLostToTheNetworkTakesTheLoadingAway() throws Exception {
		service.start(DATA).stop();
		app.getSharedPreferences("globalvariable", 0).edit().putString("User_Token", "t1").putInt("UserID", 1).commit();
		ProgressDialog loading = loading();
		StandInService.waitFor(() -> !loading.isShowing());
		assertEquals(app.getString(R.string.app_NetworkError), ShadowToast.getTextOfLatestToast());
	}

	/** The main screen opened anew, and its fragment's loading dialog. */
	private ProgressDialog loading() {
		// Replaces the activity field with the newly opened screen. The dialog is a private field
		// of the content fragment, read by reflection.
		activity = Robolectric.buildActivity(MainSlidingMenuActivity.class).setup().get();
		return ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentById(R.id.Content_FrameLayout), "progressDialog");
	}
}
