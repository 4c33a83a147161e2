/*
 * Tests TrackingWatchActivity's map: the activity asks for TrackingService, which open() then
 * builds and runs by hand, and open() also records the service's broadcasts. A phone fix is
 * injected through the shadow LocationManager. The map is read by drawing it onto a bitmap canvas
 * and collecting the circles drawn, four when the route and both markers show. The watch's name is
 * a TextView child of the map placed at the watch's coordinates. tracking is kept so the @After
 * method can destroy the service between tests.
 */
package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.GarteVio.StandInService;
import com.GarteVio.Util.TrackingService;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Find the watch: the driving route from the phone's fix to the watch's position (from
 * TrackingService's broadcasts), the watch marked with its name; the menu entry that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingWatchActivityTest {

	@Rule
	public StandInService service = new StandInService();

	/**
	 * %s takes each coordinate as text, so a test can leave one of them empty.
	 */
	private static final String WATCH = """
			{"users": [{"userID": 1, "token": "t1"}],
			 "devices": [{"id": 7, "userID": 1, "sn": "IMEI7", "name": "宝贝", "status": 1,
			   "position": {"latitude": "%s", "longitude": "%s"}}]}
			""";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Collects the TrackingString of each broadcast; once it is non-empty, the service has
	 * answered.
	 */
	private final List<String> broadcasts = new ArrayList<>();
	private ServiceController<TrackingService> tracking;

	@After
	public void stopTracking() {
		// Tests that never call open() have no service to destroy.
		if (tracking != null) {
			tracking.destroy();
		}
	}

	@Test
	public void routeFromPhoneToWatchAndWatchMarkedWithItsName() throws Exception {
		service.start(WATCH.formatted("22.553", "114.071"));
		// The fix is set before opening, so both ends of the route are known from the start.
		phoneFix(22.543, 114.057);
		MapView map = open();
		// Four circles means the route's two ends and both markers have been drawn.
		StandInService.waitFor(() -> dots(map).size() == 4);
		List<ShadowCanvas.CirclePaintHistoryEvent> dots = dots(map);
		// overlays in order: route start and end, watch marker, phone
		assertSamePlace(dots.get(3), dots.get(0));
		// The route's end is drawn where the watch marker is.
		assertSamePlace(dots.get(2), dots.get(1));
		// The watch is north-east of the phone, so the route's end lies right of and above its
		// start: larger x, smaller screen y.
		assertTrue(dots.get(1).centerX > dots.get(0).centerX && dots.get(1).centerY < dots.get(0).centerY);
		TextView name = (TextView) map.getChildAt(0);
		assertEquals("宝贝", name.getText().toString());
		GeoPoint at = ((MapView.LayoutParams) name.getLayoutParams()).point;
		// E6 is degrees times one million, so 22.553 becomes 22553000, with 1 allowed for
		// rounding.
		assertEquals(22553000, at.getLatitudeE6(), 1);
		assertEquals(114071000, at.getLongitudeE6(), 1);

		// started again (the screen comes back): the first start's timer stops
		Timer first = ReflectionHelpers.getField(tracking.get(), "timer");
		// A second start command stops the first Timer; scheduling on a cancelled java.util.Timer
		// throws IllegalStateException, which is how the test sees it.
		tracking.startCommand(0, 2);
		assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void noRouteBeforeThePhoneHasAFix() throws Exception {
		service.start(WATCH.formatted("22.553", "114.071"));
		MapView map = open();
		// After the service has answered but with no phone fix yet, nothing is drawn and the
		// latest dialog is still showing.
		StandInService.waitFor(() -> !broadcasts.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dots(map).size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		phoneFix(22.543, 114.057);
		// Five seconds of looper time lets the screen take the fix and draw the route.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(4, dots(map).size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serviceDownSaysNetworkError() throws Exception {
		// Stopping right after starting leaves nothing to answer, so the request fails with the
		// network error toast.
		service.start("{}").stop();
		open();
		StandInService.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.app_NetworkError)));
	}

	/** A watch position with one coordinate empty is no position; no route is asked for. */
	@Test
	public void halfAWatchPositionAsksForNoRoute() throws Exception {
		service.start(WATCH.formatted("", "114.071"));
		phoneFix(22.543, 114.057);
		MapView map = open();
		StandInService.waitFor(() -> !broadcasts.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// No TrackingWatch_Null toast is shown for the half position either, and only one circle
		// is drawn.
		assertFalse(ShadowToast.showedToast(app.getString(R.string.TrackingWatch_Null)));
		assertEquals(1, dots(map).size());
	}

	@Test
	public void menuEntryOpensIt() throws Exception {
		service.start(WATCH.formatted("22.553", "114.071"));
		prefs();
		MainSlidingMenuActivity main = Robolectric.buildActivity(MainSlidingMenuActivity.class).setup().get();
		main.findViewById(R.id.TrackingWatch_RelativeLayout).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(TrackingWatchActivity.class.getName(), started.getComponent().getClassName());
	}

	/** Opens the screen as a logged-in user and runs the tracking service it starts. */
	private MapView open() {
		prefs();
		// Registered before the activity starts, so no broadcast is missed; RECEIVER_NOT_EXPORTED
		// limits it to broadcasts from this app.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent.getStringExtra("TrackingString"));
			}
		}, new IntentFilter("com.PelteRa.GarteVio_Baidu.GetTracing_Action"), Context.RECEIVER_NOT_EXPORTED);
		TrackingWatchActivity activity = Robolectric.buildActivity(TrackingWatchActivity.class).setup().get();
		// Robolectric only records the service request, so the service is built and started here
		// from the captured intent.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(TrackingService.class.getName(), started.getComponent().getClassName());
		tracking = Robolectric.buildService(TrackingService.class, started).create().startCommand(0, 1);
		return (MapView) activity.findViewById(R.id.BaiduMapView);
	}

	private void prefs() {
		app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putString("User_Token", "t1").putInt("LoginType", 0).putInt("UserID", 1)
				.putInt("DeviceID", 7).putString("DeviceName", "宝贝").putString("DeviceIMEI", "IMEI7")
				.putString("TimeZone", "China Standard Time").commit();
	}

	private void phoneFix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to registered listeners and makes it the provider's last
		// known location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The dots the map draws now. */
	private static List<ShadowCanvas.CirclePaintHistoryEvent> dots(MapView map) {
		// A fresh canvas sized like the map records only this draw's circles in its shadow.
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		ShadowCanvas recorded = shadowOf(canvas);
		List<ShadowCanvas.CirclePaintHistoryEvent> dots = new ArrayList<>();
		for (int i = 0; i < recorded.getCirclePaintHistoryCount(); i++) {
			dots.add(recorded.getDrawnCircle(i));
		}
		return dots;
	}

	private static void assertSamePlace(ShadowCanvas.CirclePaintHistoryEvent a, ShadowCanvas.CirclePaintHistoryEvent b) {
		// Half a pixel of tolerance for markers that different overlays draw at the same point.
		assertEquals(a.centerX, b.centerX, 0.5f);
		assertEquals(a.centerY, b.centerY, 0.5f);
	}
}
