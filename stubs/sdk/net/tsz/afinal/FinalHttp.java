/*
 * Stand-in for FinalHttp of afinal (whose own version needs Apache HttpClient). download fetches
 * the URL with HttpURLConnection off the main thread and writes its body to the target file
 * (making its folders). On the main thread it calls back onStart, onLoading(total length or -1,
 * bytes so far) after each block, then onSuccess(file), or onFailure(error, HTTP status or 0,
 * message); a file it started to write is deleted on failure.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * This returns nothing, so a download cannot be stopped; afinal's download returns an
	 * HttpHandler for that.
	 */
	public void download(final String url, String target, final AjaxCallBack<File> callBack) {
		final File file = new File(target);
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		WORKERS.execute(new Runnable() {
			public void run() {
				fetch(url, file, callBack);
			}
		});
	}

	private void fetch(String url, final File file, final AjaxCallBack<File> callBack) {
		int status = 0;
		boolean writing = false;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				status = connection.getResponseCode();
				if (status / 100 != 2) {
					throw new IOException("HTTP " + status);
				}
				final long count = connection.getContentLengthLong();
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				writing = true;
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					long current = 0;
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						current += n;
						final long done = current;
						main.post(new Runnable() {
							public void run() {
								callBack.onLoading(count, done);
							}
						});
					}
				}
			} finally {
				connection.disconnect();
			}
			main.post(new Runnable() {
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (final Exception e) {
			if (writing) {
				file.delete();
			}
			final int errorNo = status;
			main.post(new Runnable() {
				public void run() {
					callBack.onFailure(e, errorNo, e.getMessage());
				}
			});
		}
	}
}
