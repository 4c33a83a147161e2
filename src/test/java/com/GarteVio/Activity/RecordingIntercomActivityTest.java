/*
 * Tests RecordingIntercomActivity's clip list for watch 7, built from JSON voice records, and what
 * playing a clip and JPush notifications do to it. voice() and data() write the records. open()
 * builds the screen and waits for the expected row count, since rows arrive after the service
 * answers. Playback is followed through the intent from Watch7.nextService, then run in
 * NoticeVoiceService with a MediaPlayer of known length. A second rule, later, serves the data
 * after a new clip, and push() delivers notification intents for either watch.
 */
package com.GarteVio.Activity;

import static com.GarteVio.Activity.Watch7.nextService;
import static com.GarteVio.Activity.Watch7.push;
import static com.GarteVio.StandInService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.GarteVio.Logic.GetVoiceListDAL;
import com.GarteVio.StandInService;
import com.GarteVio.Util.NoticeVoiceService;
import com.PelteRa.GarteVio_Baidu.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The intercom screen (RecordingIntercomActivity, VoiceListAdapter) against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class RecordingIntercomActivityTest {

	@Rule
	public StandInService service = new StandInService();

	/** The platform once watch 7 has sent clip 204. */
	@Rule
	public StandInService later = new StandInService();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds one record whose IsRead, Long and VoiceFrom are strings; Long is the id's last digit,
	 * so clip 201 lasts 1 and shows 1'', and clip 304 shows 4''. FilePath id.amr is what playback
	 * later requests as /files/203.amr.
	 */
	private static String voice(int id, int isRead, String time, int from) {
		return "{\"ID\": " + id + ", \"IdentityID\": \"" + id + ".amr\", \"FilePath\": \"" + id + ".amr\", \"IsRead\": \""
				+ isRead + "\", \"VoiceTime\": \"2014-03-01 " + time + "\", \"Long\": \"" + id % 10 + "\", \"VoiceFrom\": \"" + from + "\"}";
	}

	/** Watch 7's clips, oldest first: from the watch, from this phone in the same minute, then an unread one. */
	private static String data(String newClip) {
		// newClip, either empty or a comma and one record, lands after clip 203 and so becomes the
		// last row; watch 8's unread clip 304 must not turn up in watch 7's list.
		return "{\"users\": [{\"userID\": 1, \"token\": \"t1\"}], \"devices\": [{\"id\": 7, \"userID\": 1, \"voices\": ["
				+ voice(201, 1, "09:40:00", 1) + "," + voice(202, 1, "09:40:30", 4) + "," + voice(203, 0, "09:45:00", 1)
				+ newClip + "]}, {\"id\": 8, \"userID\": 1, \"voices\": [" + voice(304, 0, "08:00:00", 3) + "]}]}";
	}

	@Before
	public void logIn() {
		Watch7.logIn();
	}

	private static ListView open(Intent intent, int rows) {
		ListView list = Robolectric.buildActivity(RecordingIntercomActivity.class, intent).setup().get()
				.findViewById(R.id.VoiceListView);
		// Rows come in only after the service answers, so waiting for the count keeps assertions
		// off an empty list.
		waitFor(() -> list.getCount() == rows);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	private static int background(View row) {
		// Compares the resource the left image's background was built from, which separates the
		// play animation from the still frame.
		return shadowOf(row.findViewById(R.id.LeftVioceImage).getBackground()).getCreatedFromResId();
	}

	private Intent voicePush(String action, int deviceId, int fileId) {
		// The extra JSON names Type 998 with the watch and file; the action and this app's package
		// category are what the JPush broadcast carries.
		return new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"Type\": 998, \"DeviceID\": " + deviceId + ", \"FileID\": " + fileId + "}");
	}

	@Test
	public void listsTheWatchsClipsOldestFirstWithTheTimeWhereItChanges() throws Exception {
		service.start(data(""));
		ListView list = open(null, 3);
		View watch = list.getChildAt(0), phone = list.getChildAt(1), unread = list.getChildAt(2);
		// VoiceFrom 1 is expected on the left with the right half gone and the remote label.
		assertEquals(View.GONE, shown(watch, R.id.RightLinearLayout));
		assertEquals(app.getString(R.string.CaseData_Record_Remote), text(watch, R.id.LeftVoiceType));
		// VoiceTime 2014-03-01 09:40:00 shows as month-day and hour:minute only.
		assertEquals("03-01 09:40", text(watch, R.id.LeftVoiceTime));
		assertEquals("1''", text(watch, R.id.LeftVoiceLong));
		// A read clip keeps its unread mark INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, shown(watch, R.id.LeftVoice_Unreadred));

		assertEquals(View.GONE, shown(phone, R.id.LeftLinearLayout));
		assertEquals(app.getString(R.string.CaseData_Record_Phone), text(phone, R.id.RightVoiceType));
		assertEquals(View.GONE, shown(phone, R.id.RightVoiceTime)); // the same minute as the clip before

		assertEquals("03-01 09:45", text(unread, R.id.LeftVoiceTime));
		assertEquals(View.VISIBLE, shown(unread, R.id.LeftVoice_Unreadred));
	}

	@Test
	public void playsAClipMarksItReadAndStopsTheAnimationWhenItEnds() throws Exception {
		service.start(data(""));
		ListView list = open(null, 3);
		// Clicks the image of the third, unread clip 203.
		list.getChildAt(2).findViewById(R.id.LeftVioceImage).performClick();
		// The unread mark disappearing is the sign the click has been handled.
		waitFor(() -> shown(list.getChildAt(2), R.id.LeftVoice_Unreadred) == View.INVISIBLE);
		// A separate GetVoiceListDAL reads the list back from the service; index 2 is clip 203,
		// which must now be stored as read.
		GetVoiceListDAL dal = new GetVoiceListDAL();
		dal.returnGetVoiceList(7, 1, 20, 0, "t1");
		assertEquals("1", dal.returnVoiceModelList().get(2).IsRead);

		// Playback is requested from a service with VoiceType URL, and the URL's path is the
		// clip's FilePath under /files/.
		Intent play = nextService();
		assertEquals("URL", play.getStringExtra("VoiceType"));
		Uri url = Uri.parse(play.getStringExtra("URL"));
		assertEquals("/files/203.amr", url.getPath());
		// While the clip plays, its row shows the left play animation.
		waitFor(() -> background(list.getChildAt(2)) == R.drawable.voice_play_animation_left);

		// Registers the URL as 3000 ms long with no preparation delay, so the player completes
		// after that much looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Robolectric.buildService(NoticeVoiceService.class, play).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // the clip ends
		// Once playback has ended, the row must fall back to the still frame voice_play3_left.
		waitFor(() -> background(list.getChildAt(2)) == R.drawable.voice_play3_left);
	}

	@Test
	public void aVoicePushOfThisWatchAddsTheNewClip() throws Exception {
		service.start(data(""));
		ListView list = open(null, 3);
		// later serves the data with clip 204, which is unread and comes from VoiceFrom 2,
		// labelled SOS below.
		later.start(data("," + voice(204, 0, "09:50:00", 2)));
		// Watch 8's push comes first and must add nothing to watch 7's list.
		push(voicePush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 8, 304));
		push(voicePush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 7, 204));
		// Waits until the fourth row is both counted and laid out as a child.
		waitFor(() -> list.getCount() == 4 && list.getChildAt(3) != null);
		Thread.sleep(300); // a clip of the other watch would come in now
		// Runs anything posted meanwhile, so a late reload for watch 8 would change the count
		// before it is asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, list.getCount());
		View clip = list.getChildAt(3);
		assertEquals(app.getString(R.string.CaseData_Record_SOS), text(clip, R.id.LeftVoiceType));
		assertEquals("03-01 09:50", text(clip, R.id.LeftVoiceTime));
		assertEquals(View.VISIBLE, shown(clip, R.id.LeftVoice_Unreadred));
	}

	@Test
	public void anOpenedVoicePushShowsTheClipsOfThePushsWatch() throws Exception {
		service.start(data(""));
		// Opening a watch 8 notification starts this screen; building it from that intent must
		// list only clip 304, whose length shows 4''.
		push(voicePush(JPushInterface.ACTION_NOTIFICATION_OPENED, 8, 304));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(RecordingIntercomActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("4''", text(open(opened, 1).getChildAt(0), R.id.LeftVoiceLong));
	}
}
