/*
 * Shows an about screen for the installed app. onCreate removes the window title, sets the layout,
 * then getView fills an icon, a label and a version string read from the package manager for this
 * app's own package name. It also sets the shared title bar text and makes its left button close
 * the screen. The three lookup methods each query the package manager on their own and share no
 * state.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelteRa.GarteVio_Baidu.R;

/**
 * 关于贝贝安
 *
 */
public class AboutsoftwareActivity extends Activity {
	private ImageView Application_Icon;
	private TextView Application_Name;
	private TextView Application_Version;
	private Context context;
	private ImageView BackBtn;
	private TextView TitleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutsoftware_view);

		context = this;
		// getView finds its views in the layout set above, so it must come after setContentView.
		getView();
	}

	private void getView() {
		Application_Icon = (ImageView) findViewById(R.id.Application_Icon);
		Application_Icon.setImageDrawable(getAppIcon());

		Application_Name = (TextView) findViewById(R.id.Application_Name);
		Application_Name.setText(getAppName());

		Application_Version = (TextView) findViewById(R.id.Application_Version);
		Application_Version.setText(getVersionName());

		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.Setting_AboutBeibei));

		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutsoftwareActivity.this.finish();
			}
		});

	}

	private String getVersionName() {
		// 包管理
		PackageManager packageManager = null;
		// 包信息
		PackageInfo packInfo = null;

		try {
			// 获取包管理
			packageManager = getPackageManager();
			// Flags 0 ask for basic package data only, which already includes versionName.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (Exception ex) {
		}
		return packInfo.versionName;
	}

	public Drawable getAppIcon() {
		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;
		try {
			pm = getPackageManager();
			applicationInfo = pm.getApplicationInfo(getPackageName(), 0);

		} catch (Exception ex) {
		}

		// The icon is loaded through the same package manager that returned the application info.
		return applicationInfo.loadIcon(pm);
	}

	public String getAppName() {
		PackageManager pm = null;
		ApplicationInfo applicationInfo = null;
		try {
			pm = getPackageManager();
			applicationInfo = pm.getApplicationInfo(getPackageName(), 0);
		} catch (Exception ex) {
		}

		// loadLabel returns a CharSequence, and it is turned into a String to match the return
		// type.
		return applicationInfo.loadLabel(pm).toString();
	}
}
