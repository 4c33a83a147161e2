/*
 * Checks under Robolectric that the about screen, once created and shown by setupActivity, shows
 * the app name from the string resources, the fixed version text 1.0, and an icon with a drawable
 * set.
 */
package com.GarteVio.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.TextView;

import com.PelteRa.GarteVio_Baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutsoftwareActivityTest {

	@Test
	public void showsTheAppsNameAndVersion() {
		AboutsoftwareActivity activity = Robolectric.setupActivity(AboutsoftwareActivity.class);
		assertEquals(activity.getString(R.string.app_name),
				((TextView) activity.findViewById(R.id.Application_Name)).getText().toString());
		// The version is compared with a literal, so changing the version the screen shows means
		// changing this line as well.
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.Application_Version)).getText().toString());
		assertNotNull(((ImageView) activity.findViewById(R.id.Application_Icon)).getDrawable());
	}
}
