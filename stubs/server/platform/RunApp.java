/*
 * Runs the app as its host does here: the stand-in web service (StandInServer) on loopback with
 * the sample data (stubs/server/sample-data.json), and the launcher, LoginActivity, under
 * Robolectric against it. It prints what the login screen shows, logs in with the sample account
 * (demo / 123456), then prints the main screen once the watch's first position has arrived.
 * Not a test: run it with
 *   mvn -B -ntp test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarteVio.Activity.LoginActivity;
import com.GarteVio.Activity.MainSlidingMenuActivity;
import com.GarteVio.StandInService;
import com.GarteVio.Util.TrackingService;
import com.GarteVio.Util.WebServiceObject;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.map.MapView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		StandInServer server = StandInServer.start(new File("stubs/server/sample-data.json"), 0);
		System.setProperty(WebServiceObject.URL_PROPERTY, server.url());
		try {
			System.out.println("Stand-in web service at " + server.url());
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			show("LoginActivity", login);
			((EditText) login.findViewById(R.id.Account_Edit)).setText("demo");
			((EditText) login.findViewById(R.id.Password_Edit)).setText("123456");
			System.out.println("(log in as demo / 123456)");
			ShadowToast.reset();
			login.findViewById(R.id.Login_Button).performClick();
			StandInService.waitFor(() -> ShadowToast.shownToastCount() > 0
					|| shadowOf(login).peekNextStartedActivity() != null);
			Intent main = shadowOf(login).getNextStartedActivity();
			if (main == null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
				return;
			}

			MainSlidingMenuActivity home = Robolectric.buildActivity(MainSlidingMenuActivity.class, main).setup().get();
			StandInService.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
			Intent tracking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class, tracking)
					.create().startCommand(0, 1);
			TextView address = (TextView) home.findViewById(R.id.TrackingAddressText);
			StandInService.waitFor(() -> address.getText().length() > 0);
			service.destroy();
			show("MainSlidingMenuActivity", home);
		} finally {
			server.stop();
			System.clearProperty(WebServiceObject.URL_PROPERTY);
		}
	}

	private static void show(String title, Activity activity) {
		System.out.println("==== " + title + " ====");
		show(activity.getWindow().getDecorView(), "");
	}

	/** The visible views: texts (hints of empty fields), images with an id, the map's zoom. */
	private static void show(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty()) {
				System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + shown);
			}
		} else if (view instanceof ImageView && !id.isEmpty()) {
			System.out.println(indent + "ImageView " + id);
		} else if (view instanceof MapView) {
			System.out.println(indent + "MapView " + id + ": zoom " + ((MapView) view).getZoomLevel());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), indent + (view instanceof MapView ? "  " : ""));
			}
		}
	}
}
