package com.GarteVio;

import com.GarteVio.Util.WebServiceObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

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
		File data = newFile("data.json");
		Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
		newFolder("files");
		server = StandInServer.start(data, 0);
		System.setProperty(WebServiceObject.URL_PROPERTY, server.url());
		return server;
	}

	public File files() {
		return new File(getRoot(), "files");
	}

	@Override
	protected void after() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty(WebServiceObject.URL_PROPERTY);
		super.after();
	}
}
