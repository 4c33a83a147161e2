package com.GarteVio.Activity;

import static com.GarteVio.StandInService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.GarteVio.Model.WarmModel;
import com.GarteVio.StandInService;
import com.GarteVio.Util.NoticeVoiceService;
import com.PelteRa.GarteVio_Baidu.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One alarm on the map (WarmLocationActivity), opened as the alarm list opens it. */
@RunWith(RobolectricTestRunner.class)
public class WarmLocationActivityTest {

	@Rule
	public StandInService service = new StandInService();

	private final Application app = RuntimeEnvironment.getApplication();

	private String clipUrl;

	@Before
	public void startAndLogIn() throws Exception {
		clipUrl = service.start("{\"users\": [{\"userID\": 1, \"token\": \"t1\"}], \"devices\": [{\"id\": 7, \"userID\": 1}]}")
				.url().replace("WebService.asmx", "files/101.amr");
		Watch7.logIn();
	}

	/**
	 * Builds and fully sets up the screen from an alarm with ExceptionID 101 and fixed Baidu
	 * coordinates. In these tests, dataType "1" comes with a GPS address label and "2" with an LBS
	 * one.
	 */
	private WarmLocationActivity open(int type, String address, String dataType) {
		WarmModel alarm = new WarmModel();
		alarm.NotificationType = type;
		alarm.ExceptionID = 101;
		alarm.Address = address;
		alarm.dataType = dataType;
		alarm.createDate = "2014-03-01 09:11:00";
		alarm.filePath = clipUrl;
		alarm.baiduLat = "22.500000";
		alarm.baiduLng = "114.250000";
		return Robolectric.buildActivity(WarmLocationActivity.class,
				new Intent(app, WarmLocationActivity.class).putExtra("WarmModel", alarm)).setup().get();
	}

	/**
	 * Tags the end broadcast with the alarm ID whose clip ended, then idles the main looper so the
	 * receiver has run before the caller asserts.
	 */
	private void end(String identityId) {
		app.sendBroadcast(new Intent("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End")
				.putExtra("VoiceIdentityID", identityId).putExtra("VoiceURL", ""));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePlayBoxPlaysTheClipAndIsClearedWhenThatClipEnds() throws Exception {
		// Type 998 is the voice alarm kind here, so this screen has a play box.
		WarmLocationActivity location = open(998, "学校", "1");
		CheckBox play = location.findViewById(R.id.Start_CheckBox);
		play.performClick();
		Intent started = Watch7.nextService();
		assertEquals("URL", started.getStringExtra("VoiceType"));
		assertEquals(clipUrl, started.getStringExtra("URL"));
		// Drains every recorded stop, so the later assertNull sees only stops caused by the end
		// broadcasts.
		while (shadowOf(app).getNextStoppedService() != null) {
			// the stop before the start
		}

		// After the start broadcast the seek bar is expected to advance; waitFor polls until it
		// reaches at least 10.
		app.sendBroadcast(new Intent("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_Start"));
		SeekBar progress = location.findViewById(R.id.Start_SeekBar);
		waitFor(() -> progress.getProgress() >= 10);

		end("102"); // another alarm's clip
		// An end carrying ID 102 must leave the box checked and stop nothing, since only an end
		// for this alarm's ID 101 counts.
		assertTrue(play.isChecked());
		assertNull(shadowOf(app).getNextStoppedService());
		end("101");
		assertFalse(play.isChecked());
		assertEquals(NoticeVoiceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void anAlarmWithAnAddressShowsItAndAnAlarmWithoutVoiceHasNoPlayBar() throws Exception {
		// Type 3 with dataType "2": the address gets the LBS label prefix, and an alarm without
		// voice has its bottom play bar gone.
		WarmLocationActivity location = open(3, "学校", "2");
		assertEquals(app.getString(R.string.Tracking_AddressType_LBS) + "学校",
				((TextView) location.findViewById(R.id.AddressText)).getText().toString());
		assertEquals(View.GONE, location.findViewById(R.id.ButtomRelativeLayout).getVisibility());
	}
}
