/*
 * Stand-in for FinalBitmap of afinal (no cache). display shows the loading image, fetches the
 * URL with HttpURLConnection and decodes it with BitmapFactory off the main thread, then shows
 * the picture, or the fail image if it could not be fetched or decoded, on the main thread.
 * An ImageView gets the image as its content, any other view as its background; only the
 * latest display on a view shows.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final ExecutorService LOADERS = Executors.newCachedThreadPool();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<View, Object> latest = new WeakHashMap<View, Object>();
	private int loadingImage;
	private int failImage;

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failImage = resId;
		return this;
	}

	public void display(final View view, final String url) {
		// Every call fetches the URL again, whereas afinal's FinalBitmap serves repeated URLs from
		// its memory and disk caches.
		final Object request = new Object();
		latest.put(view, request);
		show(view, null, loadingImage);
		LOADERS.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				main.post(new Runnable() {
					public void run() {
						if (latest.get(view) == request) {
							latest.remove(view);
							show(view, bitmap, failImage);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Shows the bitmap, or else the image resource (if one is configured). */
	private static void show(View view, Bitmap bitmap, int resId) {
		if (view instanceof ImageView) {
			if (bitmap != null) {
				((ImageView) view).setImageBitmap(bitmap);
			} else if (resId != 0) {
				((ImageView) view).setImageResource(resId);
			}
		} else if (bitmap != null) {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		} else if (resId != 0) {
			view.setBackgroundResource(resId);
		}
	}
}
