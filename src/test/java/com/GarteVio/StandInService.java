package com.GarteVio;

import com.GarteVio.Util.TokenExpiredAlertDialog;
import com.GarteVio.Util.WebServiceObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import android.os.Looper;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import platform.StandInServer;

/**
 * Starts the stand-in web service (stubs/server) on loopback with a test's own data and points
 * WebServiceObject at it; stops it after the test.
 * <pre>
 * &#64;Rule public StandInService service = new StandInService();
 * ... service.start("{\"users\": [...], \"devices\": [...]}");
 * </pre>
 * Files the replies point to go in {@link #files()}.
 */
public class StandInService extends TemporaryFolder {

	private StandInServer server;

	public StandInServer start(String json) throws Exception {
		// newFile and newFolder throw if the name already exists, so start can be called only once
		// per test.
		File data = newFile("data.json");
		Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
		newFolder("files");
		server = StandInServer.start(data, 0);
		System.setProperty(WebServiceObject.URL_PROPERTY, server.url());
		return server;
	}

	/**
	 * Runs the main looper until the condition holds (the app's AsyncTasks and the stand-ins
	 * answer on other threads, then post to the main thread); fails after ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// Each pass idles the main looper first so results posted from background threads are
		// delivered before the condition is tested, then sleeps 20 ms to let those threads run.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	public File files() {
		// Before start has run in the test this path does not exist yet.
		return new File(getRoot(), "files");
	}

	@Override
	protected void after() {
		// Null when start was never called in this test.
		if (server != null) {
			server.stop();
		}
		System.clearProperty(WebServiceObject.URL_PROPERTY);
		// A token dialog a test left open would keep the next test's from showing.
		ReflectionHelpers.setStaticField(TokenExpiredAlertDialog.class, "showingDialog", null);
		// super.after deletes the temporary folder, so it runs only once the server that reads
		// data.json has stopped.
		super.after();
	}
}
