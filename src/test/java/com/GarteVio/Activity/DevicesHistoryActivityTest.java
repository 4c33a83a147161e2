/*
 * Tests the history playback screen against device 7's recorded points in DATA. Each test writes
 * the login prefs, opens the screen, and sets a period with pick, which turns the date-time
 * picker's wheels and confirms; a confirmed period starts a fetch through
 * asyncTaskGetDeviceHistory and then playback. Tests that need exact timing send every AsyncTask
 * into fetches, run each one by hand with answer, and drive the playback handler with tick. The
 * others wait on settled and on the dialogs' messages. Results are read by reflection from the
 * item overlay's markers, the popup labels and the map centre.
 */
package com.GarteVio.Activity;

import static com.GarteVio.StandInService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GarteVio.DatePicker.WheelView;
import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** History playback: picking the period, playing it point by point, refusals, the speed. */
@RunWith(RobolectricTestRunner.class)
public class DevicesHistoryActivityTest {

	@Rule
	public StandInService service = new StandInService();

	/** The history fetches started and not yet run, oldest first; answer() runs one. */
	private final List<Runnable> fetches = new ArrayList<Runnable>();

	// Points before, inside and after 2020-05-01 08:00..09:00; one in the file out of time order.
	// Before them 230 points on 2020-04-30, more than one request's 200.
	private static final String DATA = """
			{"users": [{"userID": 1, "token": "t1", "timeZone": "8"}],
			 "devices": [{"id": 7, "userID": 1, "sn": "IMEI7", "name": "宝贝", "status": 1,
			  "history": [%s
			   {"date": "2020-05-01 07:30:00", "lat": "22.0", "lng": "114.0", "s": "0", "c": "0", "stop": "0", "stm": "0", "i": "0", "id": 1, "dataType": "1"},
			   {"date": "2020-05-01 08:20:00", "lat": "22.25", "lng": "114.25", "s": "5", "c": "90", "stop": "0", "stm": "0", "i": "0", "id": 3, "dataType": "1"},
			   {"date": "2020-05-01 08:10:00", "lat": "22.5", "lng": "114.5", "s": "5", "c": "90", "stop": "0", "stm": "0", "i": "0", "id": 2, "dataType": "1"},
			   {"date": "2020-05-01 08:30:00", "lat": "22.75", "lng": "114.75", "s": "0", "c": "0", "stop": "1", "stm": "3", "i": "0", "id": 4, "dataType": "1"},
			   {"date": "2020-05-01 09:30:00", "lat": "23.0", "lng": "115.0", "s": "0", "c": "0", "stop": "0", "stm": "0", "i": "0", "id": 5, "dataType": "1"}]}]}
			""".formatted(april30());

	@Test
	public void playsThePickedPeriodPointByPointAndAnnouncesTheEnd() throws Exception {
		service.start(DATA);
		// Stores 200 as PlaySpeedGreed, the pause between ticks in milliseconds as the speed test
		// measures it, which keeps playback short.
		DevicesHistoryActivity activity = open(200);
		// The start alone plays 08:00 till now; picking the end then plays 08:00..09:00.
		pick(activity, R.id.startTimeText, 2020, 5, 1, 8, 0);
		// Waits until the first period has been fetched and played out, so the watcher added below
		// records only the second period's points.
		waitFor(() -> settled(activity) && messages().contains(text(R.string.History_PlayEnd)));

		TextView time = activity.findViewById(R.id.popHistoryTime);
		List<String> shown = new ArrayList<String>();
		// On every change of the time label, records the point number, name, time, map centre and
		// marker count at that moment.
		time.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// The controller's centre is private and read by reflection; its coordinates are
				// in micro-degrees, so 22.5 becomes 22500000.
				GeoPoint centre = ReflectionHelpers.getField(((MapView) activity.findViewById(R.id.deviceHistoryMapview_baidu))
						.getController(), "center");
				shown.add(((TextView) activity.findViewById(R.id.popNumber)).getText() + " "
						+ ((TextView) activity.findViewById(R.id.popDeviceName)).getText() + " " + s + " "
						+ centre.getLatitudeE6() + "," + centre.getLongitudeE6() + " " + markers(activity).size());
			}
		});
		// Picking the end restarts playback for 08:00..09:00, which leaves out the points at 07:30
		// and 09:30.
		pick(activity, R.id.endTimeText, 2020, 5, 1, 9, 0);
		assertEquals("2020-05-01 09:00", ((TextView) activity.findViewById(R.id.endTimeText)).getText().toString());
		// Ticks queued while the main thread is busy announce the end once more each.
		waitFor(() -> settled(activity) && messages().stream().filter(text(R.string.History_PlayEnd)::equals).count() >= 2);

		// Points play in time order, not file order: id 2 at 08:10 comes before id 3 at 08:20, and
		// each point adds one marker.
		assertEquals(Arrays.asList("1 宝贝 2020-05-01 08:10:00 22500000,114500000 1",
				"2 宝贝 2020-05-01 08:20:00 22250000,114250000 2",
				"3 宝贝 2020-05-01 08:30:00 22750000,114750000 3"), shown);
		// After the end the popup stays visible and the play box is unchecked.
		assertEquals(View.VISIBLE, ((View) time.getParent()).getVisibility());
		assertFalse(((CheckBox) activity.findViewById(R.id.Play_CheckBox)).isChecked());
	}

	@Test
	public void aLongHistoryWaitsForItsNextBatchAndNumbersEveryPoint() throws Exception {
		DevicesHistoryActivity activity = playFromApril30();
		// The first batch's 200 points are drawn before the second batch has answered.
		tick(activity, 200);
		// 200 ticks drew the whole first batch while play is still checked, waiting for the rest.
		assertEquals(200, markers(activity).size());
		assertTrue(((CheckBox) activity.findViewById(R.id.Play_CheckBox)).isChecked());
		assertFalse(messages().contains(text(R.string.History_PlayEnd)));

		// The second batch holds the remaining 35 points, 30 from April 30 and the five of May 1,
		// so 35 more ticks end at 09:30 as point 235.
		answer(0);
		waitFor(() -> settled(activity));
		tick(activity, 35);
		assertEquals(235, markers(activity).size());
		assertEquals("235 2020-05-01 09:30:00", popup(activity));
		// A tap on the second batch's first marker shows that point.
		((DevicesHistoryActivity.ItemOverlay) ReflectionHelpers.getField(activity, "itemOverlay")).onTap(200);
		// Index 200 is point 201, at minute 201, which is 03:21. Its latitude is 21.201, or
		// 21201000 in micro-degrees.
		assertEquals("201 2020-04-30 03:21:00", popup(activity));
		assertEquals(21201000, ((GeoPoint) ReflectionHelpers.getField(markers(activity).get(200), "point")).getLatitudeE6());

		// Pausing after the last point and playing again goes on to the end, not back to the start.
		answer(0);
		// answer(0) would throw on an empty list, so playing the second batch queued another
		// request, and it is answered before play is toggled.
		waitFor(() -> settled(activity));
		// Two clicks pause and resume. Resuming after the last point goes on to the end message
		// and leaves the marker count at 235.
		activity.findViewById(R.id.Play_CheckBox).performClick();
		activity.findViewById(R.id.Play_CheckBox).performClick();
		waitFor(() -> messages().contains(text(R.string.History_PlayEnd)));
		assertEquals(235, markers(activity).size());
	}

	@Test
	public void aPeriodPickedWhileTheNextBatchLoadsPlaysAlone() throws Exception {
		DevicesHistoryActivity activity = playFromApril30();
		// At half the first batch its next batch is asked for; a new start is picked before it answers.
		tick(activity, 100);
		// fetches now holds two requests: index 0 is the old period's next batch and index 1 is
		// the new period.
		pick(activity, R.id.startTimeText, 2020, 5, 1, 8, 0);
		// The new period answers, then the next batch of the old one.
		answer(1);
		// The old batch answers last, yet the only marker is number 1 at 08:10, so the new
		// period's count starts fresh and is not extended.
		answer(0);
		waitFor(() -> settled(activity) && markers(activity).size() > 0);
		assertEquals("1 2020-05-01 08:10:00", popup(activity));
		assertEquals(1, markers(activity).size());
	}

	@Test
	public void aPeriodWithoutPointsSaysSo() throws Exception {
		service.start(DATA);
		DevicesHistoryActivity activity = open(200);
		// Nothing was recorded from May 2 onwards, so the screen shows the no-data message and
		// draws nothing.
		pick(activity, R.id.startTimeText, 2020, 5, 2, 0, 0);
		waitFor(() -> settled(activity) && messages().contains(text(R.string.History_Tips_NoData)));
		assertEquals(0, markers(activity).size());
	}

	@Test
	public void aFailedRequestIsToldAndUnchecksPlay() throws Exception {
		// The service is stopped right after it starts, so the request fails, a network-error
		// toast is shown and play is unchecked.
		service.start(DATA).stop();
		DevicesHistoryActivity activity = open(200);
		pick(activity, R.id.startTimeText, 2020, 5, 1, 8, 0);
		waitFor(() -> settled(activity));
		assertEquals(text(R.string.app_NetworkError), ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) activity.findViewById(R.id.Play_CheckBox)).isChecked());
	}

	@Test
	public void timesAfterNowOrEndsBeforeTheStartAreRefusedWithTheirMessage() throws Exception {
		service.start(DATA);
		DevicesHistoryActivity activity = open(200);
		// The starting labels are kept to check at the end that no refused pick changed them.
		String start = ((TextView) activity.findViewById(R.id.startTimeText)).getText().toString();
		String end = ((TextView) activity.findViewById(R.id.endTimeText)).getText().toString();
		// Next year lies after the current time whenever the test runs.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

		// This end comes before the screen's default start, so it gets the end-before-start
		// message.
		pick(activity, R.id.endTimeText, 2020, 5, 1, 9, 0);
		assertEquals(text(R.string.History_Tips_EndTimeLessThanStartTime), lastMessage());
		pick(activity, R.id.endTimeText, nextYear, 1, 1, 0, 0);
		assertEquals(text(R.string.History_Tips_EndTimeMoreThanCurrentTime), lastMessage());
		pick(activity, R.id.startTimeText, nextYear, 1, 1, 0, 0);
		assertEquals(text(R.string.History_Tips_StartTimeMoreThanEndTime), lastMessage());
		// The play date: not after today, not more than two months back.
		pick(activity, R.id.PlayTime, nextYear, 1, 1, 0, 0);
		assertEquals(text(R.string.History_Tips_EndTimeMoreThanCurrentTime), lastMessage());
		// A play date in 2020 is more than two months back and gets its own message.
		pick(activity, R.id.PlayTime, 2020, 5, 1, 0, 0);
		assertEquals(text(R.string.History_Tips_EndTimeMoreThanBeforeTwoMonthTime), lastMessage());

		assertEquals(start, ((TextView) activity.findViewById(R.id.startTimeText)).getText().toString());
		assertEquals(end, ((TextView) activity.findViewById(R.id.endTimeText)).getText().toString());
		// The loading message never appeared, so none of the refused picks started a fetch.
		assertFalse(messages().contains(text(R.string.History_Loading)));
	}

	@Test
	public void theChosenSpeedIsSavedAndSetsThePace() throws Exception {
		service.start(DATA);
		// open(0) stores no speed, so the default speed button is the highlighted one.
		DevicesHistoryActivity activity = open(0);
		assertTrue(highlighted(activity, R.id.PlaySpeed_GeneralDefult));
		PopupWindow speeds = ReflectionHelpers.getField(activity, "SpeedSettingPopupWindow");
		speeds.getContentView().findViewById(R.id.PlaySpeed_Slow).performClick();
		assertFalse(speeds.isShowing());
		// Choosing Slow closes the popup and stores 800.
		assertEquals(800, prefs().getInt("PlaySpeedGreed", 0));

		// Four points after 08:00 and the end: five ticks, at least 800 ms apart.
		long begin = System.currentTimeMillis();
		// From 08:00 until now there are four points (08:10, 08:20, 08:30, 09:30), and with the
		// end message that makes five ticks, so at least 4 x 800 ms pass.
		pick(activity, R.id.startTimeText, 2020, 5, 1, 8, 0);
		waitFor(() -> messages().contains(text(R.string.History_PlayEnd)));
		assertTrue(System.currentTimeMillis() - begin >= 4 * 800);
		assertEquals(4, markers(activity).size());

		// A new screen reads the stored speed back and highlights Slow.
		assertTrue(highlighted(Robolectric.setupActivity(DevicesHistoryActivity.class), R.id.PlaySpeed_Slow));
	}

	@Test
	public void theHomeScreensHistoryButtonOpensIt() throws Exception {
		service.start(DATA);
		// login(0) writes the login prefs without a stored speed.
		login(0);
		Activity home = Robolectric.setupActivity(MainSlidingMenuActivity.class);
		home.findViewById(R.id.History_LinearLayout).performClick();
		Intent started = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(DevicesHistoryActivity.class.getName(), started.getComponent().getClassName());
	}

	/**
	 * Holds the fetches back till answer() and leaves the ticks to tick(), then plays from
	 * 2020-04-30 00:00 to the first point.
	 */
	private DevicesHistoryActivity playFromApril30() throws Exception {
		service.start(DATA);
		// From here every AsyncTask goes into fetches instead of running, so each request answers
		// only through answer().
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		// A speed of 1000000 keeps the timer from ticking on its own, which leaves every tick to
		// tick().
		DevicesHistoryActivity activity = open(1000000);
		pick(activity, R.id.startTimeText, 2020, 4, 30, 0, 0);
		// Runs the first batch's fetch, then waits until its first point is drawn.
		answer(0);
		waitFor(() -> markers(activity).size() == 1);
		return activity;
	}

	private void answer(int fetch) {
		// remove takes the fetch out of the list and runs it on the test thread. It throws if no
		// fetch is held at that index.
		fetches.remove(fetch).run();
	}

	/** n ticks of the playback timer, as a fast speed gives them. */
	private static void tick(DevicesHistoryActivity activity, int n) {
		for (int i = 0; i < n; i++) {
			// Message 100 is the playback tick. All n ticks are queued first, and the idle below
			// then runs them in order.
			activity.handler.sendEmptyMessage(100);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static String popup(DevicesHistoryActivity activity) {
		return ((TextView) activity.findViewById(R.id.popNumber)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.popHistoryTime)).getText();
	}

	/** Points 1..230 a minute apart from 2020-04-30 00:01, northwards. */
	private static String april30() {
		StringBuilder points = new StringBuilder();
		for (int i = 1; i <= 230; i++) {
			// Point i falls at minute i, so i / 60 and i % 60 give the hour and minute (i = 121 is
			// 02:01), and the latitude is 21. followed by three digits (21.121). Ids start at 101
			// so they never clash with the May points' 1..5.
			points.append(String.format("{\"date\": \"2020-04-30 %02d:%02d:00\", \"lat\": \"21.%03d\", \"lng\": \"113.0\", "
					+ "\"s\": \"0\", \"c\": \"0\", \"stop\": \"0\", \"stm\": \"0\", \"i\": \"0\", \"id\": %d, \"dataType\": \"1\"},",
					i / 60, i % 60, i, 100 + i));
		}
		return points.toString();
	}

	private static DevicesHistoryActivity open(int speed) {
		login(speed);
		return Robolectric.setupActivity(DevicesHistoryActivity.class);
	}

	/** Writes the prefs a login leaves, and a stored speed unless 0. */
	private static void login(int speed) {
		// TimeZone 8 matches the user's timeZone in DATA.
		SharedPreferences.Editor editor = prefs().edit().putString("User_Token", "t1").putInt("LoginType", 0)
				.putInt("UserID", 1).putInt("DeviceID", 7).putString("DeviceName", "宝贝")
				.putString("DeviceIMEI", "IMEI7").putString("TimeZone", "8");
		if (speed != 0) {
			editor.putInt("PlaySpeedGreed", speed);
		}
		editor.commit();
	}

	/** Taps a time label and confirms the date-time picker set to the given time. */
	private static void pick(DevicesHistoryActivity activity, int label, int year, int month, int day, int hour,
			int minute) {
		activity.findViewById(label).performClick();
		// datePicker_Pop is a private popup reached by reflection. Its wheels count years from
		// 1970 and months and days from 0, so 2020 is item 50 and May is item 4.
		View picker = ((PopupWindow) ReflectionHelpers.getField(activity, "datePicker_Pop")).getContentView();
		((WheelView) picker.findViewById(R.id.DatePicker_Year)).setCurrentItem(year - 1970);
		((WheelView) picker.findViewById(R.id.DatePicker_Month)).setCurrentItem(month - 1);
		((WheelView) picker.findViewById(R.id.DatePicker_Day)).setCurrentItem(day - 1);
		((WheelView) picker.findViewById(R.id.DatePicker_Hour)).setCurrentItem(hour);
		((WheelView) picker.findViewById(R.id.DatePicker_Minute)).setCurrentItem(minute);
		picker.findViewById(R.id.DatePicker_Confirm).performClick();
	}

	private static boolean highlighted(DevicesHistoryActivity activity, int speed) {
		activity.findViewById(R.id.PlaySpeed).performClick();
		PopupWindow speeds = ReflectionHelpers.getField(activity, "SpeedSettingPopupWindow");
		// A button counts as highlighted when its background is a ColorDrawable of Custom_Blue;
		// the cast throws for any other background.
		return ((ColorDrawable) speeds.getContentView().findViewById(speed).getBackground()).getColor()
				== activity.getResources().getColor(R.color.Custom_Blue);
	}

	/** The history request last sent has answered. */
	private static boolean settled(DevicesHistoryActivity activity) {
		// AsyncTask reports FINISHED only after onPostExecute has returned, so the screen has
		// already handled the answer.
		return ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(activity, "asyncTaskGetDeviceHistory"))
				.getStatus() == AsyncTask.Status.FINISHED;
	}

	private static List<?> markers(DevicesHistoryActivity activity) {
		// The overlay's items list holds one entry per marker drawn.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "itemOverlay"), "items");
	}

	/** The messages of the dialogs shown so far, oldest first. */
	private static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every dialog shown is cast to AlertDialog to read its message, and a null message
			// becomes the string "null".
			messages.add(String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage()));
		}
		return messages;
	}

	private static String lastMessage() {
		List<String> messages = messages();
		// Throws if no dialog has been shown yet.
		return messages.get(messages.size() - 1);
	}

	private static SharedPreferences prefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
	}

	private static String text(int id) {
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}
}
