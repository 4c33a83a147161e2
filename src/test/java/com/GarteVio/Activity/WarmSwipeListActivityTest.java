package com.GarteVio.Activity;

import static com.GarteVio.Activity.Watch7.nextService;
import static com.GarteVio.Activity.Watch7.push;
import static com.GarteVio.StandInService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.GarteVio.Logic.GetWarnListDAL;
import com.GarteVio.Model.WarmModel;
import com.GarteVio.StandInService;
import com.GarteVio.Util.NoticeVoiceService;
import com.GarteVio.Util.ToolClass;
import com.GarteVio.Util.WebServiceObject;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.map.MapView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The alarm list (WarmSwipeListActivity, WarmSwipeListAdapter) and an opened alarm, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WarmSwipeListActivityTest {

	@Rule
	public StandInService service = new StandInService();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Watch 7 with alarms 101 up, 101 a voice alarm (998, clip 101.amr) without an address;
	 * watch 8 with alarm 801.
	 */
	private static String data(int alarms) {
		// Alarm i gets ExceptionID 100+i and minute 10+i, so with 23 alarms the last is 123 at
		// 09:33. The comma goes before every entry except the first, and every alarm shares the
		// clip name and coordinates.
		StringBuilder arr = new StringBuilder();
		for (int i = 1; i <= alarms; i++) {
			arr.append(i > 1 ? "," : "").append("{\"NotificationType\": ").append(i == 1 ? 998 : 3)
					.append(", \"ExceptionID\": ").append(100 + i).append(", \"Address\": \"")
					.append(i == 1 ? "" : "地址" + i).append("\", \"createDate\": \"2014-03-01 09:").append(10 + i)
					.append(":00\", \"filePath\": \"101.amr\", \"latitude\": \"22.4930\", \"longitude\": \"114.2440\"")
					.append(", \"baiduLat\": \"22.500000\", \"baiduLng\": \"114.250000\", \"dataType\": \"1\", \"deleted\": \"0\"}");
		}
		// The one place entry is what the map screen's address lookup is expected to return for
		// these coordinates. Watch 8's single alarm 801 serves the push test.
		return "{\"users\": [{\"userID\": 1, \"token\": \"t1\"}],"
				+ " \"places\": [{\"lat\": 22.493, \"lng\": 114.244, \"address\": \"深圳市福田区深南大道\"}],"
				+ " \"devices\": [{\"id\": 7, \"userID\": 1, \"alarms\": [" + arr + "]},"
				+ " {\"id\": 8, \"userID\": 1, \"alarms\": [{\"NotificationType\": 1, \"ExceptionID\": 801}]}]}";
	}

	@Before
	public void logIn() {
		// logIn makes watch 7 the chosen device, so a list opened without an intent shows watch
		// 7's alarms.
		Watch7.logIn();
		// a user's finger puts the screen in touch mode: no row is selected
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Opens the list and waits for its first page. */
	private static ListView openList(Intent intent, int rows) {
		// The page arrives asynchronously after setup, so the count is polled rather than read at
		// once.
		ListView list = Robolectric.buildActivity(WarmSwipeListActivity.class, intent).setup().get()
				.findViewById(R.id.SwipeListView);
		// The count includes one item beyond the alarms, so with 2 alarms this waits for 3.
		waitFor(() -> list.getCount() == rows + 1);
		return list;
	}

	private static WarmModel alarm(ListView list, int position) {
		return (WarmModel) list.getItemAtPosition(position);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Reads which drawable resource the first row's voice icon was created from, so tests can tell
	 * the pressed icon from the idle one.
	 */
	private static int voiceIcon(ListView list) {
		return shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.WarmVioce)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Counts watch 7's alarms as the server returns them for token t1, bypassing the screen, to
	 * see what a delete or clear left there.
	 */
	private static int serverAlarms() {
		GetWarnListDAL dal = new GetWarnListDAL();
		dal.returnGetWarnList(7, 1, 100, 0, "t1");
		return dal.returnWarmModelList().size();
	}

	@Test
	public void listsTheAlarmsPageByPage() throws Exception {
		service.start(data(23));
		ActivityController<WarmSwipeListActivity> screen = Robolectric.buildActivity(WarmSwipeListActivity.class).setup();
		ListView list = screen.get().findViewById(R.id.SwipeListView);
		// Pages hold 10 alarms: 23 alarms give 10 rows plus one extra item, 11, then 21 after page
		// 2, and 24 after page 3 brings the last 3.
		waitFor(() -> list.getCount() == 11);
		assertEquals("地址2", text(list.getChildAt(1), R.id.WarmAddress));
		// While more pages remain, the footer shows the loading text.
		assertEquals(app.getString(R.string.app_lodingText), text(list.getRootView(), R.id.FootText));

		// page 2 fails with the network down, and comes with the next scroll to the end
		String url = System.getProperty(WebServiceObject.URL_PROPERTY);
		// Binding port 0 and closing at once yields a port nothing listens on, so requests there
		// fail as if the network were down.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty(WebServiceObject.URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/WebService.asmx");
		// Selecting the last item triggers the next page; its failure must surface as the network
		// error toast.
		list.setSelection(10); // scrolled to the end
		waitFor(() -> app.getString(R.string.app_NetworkError).equals(ShadowToast.getTextOfLatestToast()));
		// With the URL restored, a second scroll to the end retries page 2, and alarm 120 lands at
		// position 19.
		System.setProperty(WebServiceObject.URL_PROPERTY, url);
		list.setSelection(10);
		waitFor(() -> list.getCount() == 21);
		assertEquals(120, alarm(list, 19).ExceptionID);

		// the screen is left while page 3 loads, and loads it when it is back
		list.setSelection(20);
		// A measure and layout pass at the current size lets the list settle on the new selection
		// before the pause; after resuming, page 3 must still arrive.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		screen.pause().resume();
		waitFor(() -> list.getCount() == 24);
		assertEquals(123, alarm(list, 22).ExceptionID);
		// With every alarm loaded, the footer switches to the end text.
		assertEquals(app.getString(R.string.app_lodingEndText), text(list.getRootView(), R.id.FootText));
	}

	@Test
	public void openingAnAlarmMarksItReadAndShowsItOnTheMapWithItsAddressLookedUp() throws Exception {
		service.start(data(2));
		// A null intent opens the list for the logged-in watch 7.
		ListView list = openList(null, 2);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.Warm_Unreadred).getVisibility());

		// Tapping the front view opens the alarm; the model's deleted field turning "1" is what
		// the test takes as the read mark coming back.
		list.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
		waitFor(() -> alarm(list, 0).deleted.equals("1"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		// The map screen is built from the very intent the list started.
		WarmLocationActivity location = Robolectric.buildActivity(WarmLocationActivity.class, opened).setup().get();
		MapView map = location.findViewById(R.id.WarmLocationBaiduMapView);
		// Zoom 14 and one overlay, the alarm's marker.
		assertEquals(14, map.getZoomLevel(), 0);
		assertEquals(1, map.getOverlays().size());
		// centred on the alarm, the popup stands on its marker
		View popup = (View) location.findViewById(R.id.popDeviceName).getParent();
		// The popup's bottom must sit one marker height above the map's centre, within one pixel:
		// for a 100 px tall map and a 30 px marker that is 20.
		int marker = location.getResources().getDrawable(R.drawable.trackingonline_gps).getIntrinsicHeight();
		assertEquals(map.getWidth() / 2, (popup.getLeft() + popup.getRight()) / 2, 1);
		assertEquals(map.getHeight() / 2 - marker, popup.getBottom(), 1);
		// "宝贝" is the DeviceName that Watch7.logIn stored.
		assertEquals("宝贝", text(popup, R.id.popDeviceName));
		assertEquals(app.getString(R.string.CaseData_Warm_Voice998), text(popup, R.id.popType));
		assertEquals("2014-03-01 09:11:00", text(popup, R.id.popTime));
		waitFor(() -> text(location.getWindow().getDecorView(), R.id.AddressText)
				.equals(app.getString(R.string.Tracking_AddressType_GPS) + "深圳市福田区深南大道"));
		assertEquals(View.VISIBLE, location.findViewById(R.id.ButtomRelativeLayout).getVisibility());
	}

	@Test
	public void swipingARowAsideAndTappingDeleteRemovesThatAlarm() throws Exception {
		service.start(data(3));
		ListView list = openList(null, 3);
		// the first row is opened, and the second swiped away before the first one's mark comes back
		list.getChildAt(0).findViewById(R.id.swipelist_frontview).performClick();
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down at 90% of the width, a move to 40% and an up there make a leftward swipe of half
		// the row, which must leave the row open with Delete showing.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() * 0.9f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, row.getWidth() * 0.4f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, row.getWidth() * 0.4f, y, 0));
		View delete = row.findViewById(R.id.Delete);
		assertTrue(delete.isShown());

		delete.performClick();
		// After the delete 3 items remain, 2 alarms plus the extra one; the first alarm keeps its
		// read mark and alarm 103 moves up to position 1.
		waitFor(() -> list.getCount() == 3 && alarm(list, 0).deleted.equals("1"));
		assertEquals(103, alarm(list, 1).ExceptionID);
		assertEquals(app.getString(R.string.Message_DeleteMessageSuccess), ShadowToast.getTextOfLatestToast());
		// The server keeps only the 2 alarms not deleted.
		assertEquals(2, serverAlarms());
	}

	@Test
	public void clearingAllEmptiesTheListHereAndOnTheServer() throws Exception {
		service.start(data(3));
		ListView list = openList(null, 3);
		// The title bar's right button asks for confirmation before clearing.
		list.getRootView().findViewById(R.id.main_title_button_right).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Message_EmptyTips), shadowOf(confirm).getMessage().toString());

		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An emptied list keeps only the extra item, which shows the end text.
		waitFor(() -> list.getCount() == 1
				&& text(list.getRootView(), R.id.FootText).equals(app.getString(R.string.app_lodingEndText)));
		assertEquals(app.getString(R.string.Message_DeleteMessageSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(0, serverAlarms());
	}

	@Test
	public void playsAnAlarmsClipFromTheServerOnceAndThenFromTheDownloadedFile() throws Exception {
		service.start(data(2));
		byte[] clip = "#!AMR\n clip 101".getBytes("UTF-8");
		Files.write(new File(service.files(), "101.amr").toPath(), clip);
		ListView list = openList(null, 2);

		// Tapping the row's voice icon must start the voice service with the server file's URL and
		// switch the icon to the pressed drawable.
		list.getChildAt(0).findViewById(R.id.WarmVioce).performClick();
		Intent play = nextService();
		assertEquals("URL", play.getStringExtra("VoiceType"));
		Uri url = Uri.parse(play.getStringExtra("URL"));
		assertEquals("/files/101.amr", url.getPath());
		waitFor(() -> voiceIcon(list) == R.drawable.voice_press);

		// the clip takes half a second to prepare, which the main thread does not wait for
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, url), new ShadowMediaPlayer.MediaInfo(3000, 500));
		// The media info gives the shadow player a 3000 ms clip with 500 ms of preparation; an
		// unchanged uptime across startCommand shows the service returned without waiting for that
		// preparation.
		long before = SystemClock.uptimeMillis();
		// Robolectric records started services without running them, so the service is built here
		// from the recorded intent.
		Robolectric.buildService(NoticeVoiceService.class, play).create().startCommand(0, 1);
		assertEquals(before, SystemClock.uptimeMillis());
		// The service also saves the clip under watch 7 and alarm 101; matching the length shows
		// every byte arrived.
		File local = new File(ToolClass.getVoiceFilePath("7", "101"));
		waitFor(() -> local.length() == clip.length);
		// 3500 ms covers the 500 ms preparation plus the 3000 ms clip, so playback completes and
		// the icon should return to idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500)); // the clip ends
		waitFor(() -> voiceIcon(list) == R.drawable.voice);

		// A second tap finds the downloaded file and plays it as LocalFile instead of fetching it
		// again.
		list.getChildAt(0).findViewById(R.id.WarmVioce).performClick();
		Intent again = nextService();
		assertEquals("LocalFile", again.getStringExtra("VoiceType"));
		assertEquals(local.getPath(), again.getStringExtra("URL"));

		// restarted by the system without an intent, the service does not crash
		Robolectric.buildService(NoticeVoiceService.class).create().get().onStartCommand(null, 0, 2);
	}

	@Test
	public void anOpenedAlarmPushShowsTheListOfThePushsWatch() throws Exception {
		service.start(data(2));
		// The push names device 8, so the list it opens must show watch 8's alarm 801 rather than
		// the logged-in watch 7's.
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"Type\": 1, \"DeviceID\": 8}"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WarmSwipeListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(801, alarm(openList(opened, 1), 0).ExceptionID);
	}

	@Test
	public void theHomeScreensAlarmAndRecordButtonsOpenTheirScreens() throws Exception {
		service.start(data(1));
		MainSlidingMenuActivity home = Robolectric.buildActivity(MainSlidingMenuActivity.class).setup().get();
		// getNextStartedActivity consumes one intent per click, so each assertion sees only the
		// screen its own button started.
		home.findViewById(R.id.GuardianshipLog_LinearLayout).performClick();
		assertEquals(WarmSwipeListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.WatchRecord_LinearLayout).performClick();
		assertEquals(RecordingIntercomActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
