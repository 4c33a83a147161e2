/*
 * Tests adding a watch by camera: frame() paints a QR code into a preview frame, and show() hands
 * it to ScanActivity's camera preview callback. The decoded text then travels as ScanString to
 * ActivationDeviceActivity. The tests reuse AddDeviceActivityTest's data, login and screen
 * helpers, and this class's package-level helpers are open to other tests. A refused code leaves
 * the scanner taking frames, so a later good code still goes through.
 */
package com.GarteVio.Activity;

import static com.GarteVio.Activity.AddDeviceActivityTest.next;
import static com.GarteVio.Activity.AddDeviceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.GarteVio.StandInService;
import com.PelteRa.GarteVio_Baidu.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Adding a watch by scanning the code on it with the phone's camera. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

	@Rule
	public StandInService service = new StandInService();

	/** A 640x480 NV21 preview frame (the shadowed camera's size) showing a QR code of text. */
	static byte[] frame(String text) throws Exception {
		// NV21 is a full-size luma plane followed by interleaved chroma at half resolution each
		// way, so 640x480 needs 640*480*3/2 = 460800 bytes.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Luma 0xFF everywhere gives a white picture.
		Arrays.fill(frame, (byte) 0xFF);
		// Chroma 0x80 is neutral, so the frame carries no colour.
		Arrays.fill(frame, 640 * 480, frame.length, (byte) 0x80);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (code.get(x, y)) {
					// Dark modules set luma to 0, offset to centre the 300x300 code: (640-300)/2 =
					// 170 across and (480-300)/2 = 90 down.
					frame[(y + 90) * 640 + x + 170] = 0;
				}
			}
		}
		return frame;
	}

	static ScanActivity scanFrom(AddDeviceActivity add) {
		// StartAdd_Button on AddDeviceActivity starts the scanner.
		add.findViewById(R.id.StartAdd_Button).performClick();
		return next(add, ScanActivity.class);
	}

	static AddDeviceActivity addDevice(String fromType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
				.putExtra("FromType", fromType);
		return Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
	}

	static void show(ScanActivity scan, String code) throws Exception {
		// Reads ScanActivity's "camera" field by reflection to reach the shadow camera's preview
		// callback.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(frame(code));
	}

	@Test
	public void addWatchByScanningItsCode() throws Exception {
		service.start(AddDeviceActivityTest.DATA);
		AddDeviceActivityTest.loggedIn();
		AddDeviceActivity add = addDevice("AddDevice");
		ScanActivity scan = scanFrom(add);

		show(scan, "358000000000011");
		// The IMEI is checked with the service before activation starts, so the test waits for the
		// started intent.
		StandInService.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		ActivationDeviceActivity activation = next(scan, ActivationDeviceActivity.class);
		assertEquals("AddDevice", activation.getIntent().getStringExtra("FromType"));
		assertEquals("358000000000011", activation.getIntent().getStringExtra("ScanString"));
		activation.findViewById(R.id.Complete_Button).performClick();
		StandInService.waitFor(activation::isFinishing);
		// Completing must finish activation and also the scanner and add screens behind it.
		assertEquals(text(R.string.AddDevice_state_20005), ShadowToast.getTextOfLatestToast());
		assertTrue(scan.isFinishing());
		assertTrue(add.isFinishing());
	}

	@Test
	public void aRefusedCodeIsShownAndScanningGoesOn() throws Exception {
		service.start(AddDeviceActivityTest.DATA);
		AddDeviceActivityTest.loggedIn();
		ScanActivity scan = scanFrom(addDevice("AddDevice"));

		// The first two codes each fail with their own toast and start nothing; the same scanner
		// then takes the third frame and succeeds.
		show(scan, "358000000000099");
		AddDeviceActivityTest.waitForToast(R.string.AddDevice_IMEI_EnterError);
		show(scan, "358000000000012");
		AddDeviceActivityTest.waitForToast(R.string.AddDevice_IMEI_10009);
		assertNull(shadowOf(scan).peekNextStartedActivity());

		show(scan, "358000000000011");
		StandInService.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		assertEquals("358000000000011", shadowOf(scan).getNextStartedActivity().getStringExtra("ScanString"));
	}
}
