/*
 * Entry screen for adding a device that forwards to either scanning or manual IMEI entry. Both
 * handlers pass on the FromType extra this screen was started with, unchanged, so the next screen
 * knows whether it belongs to registration or to adding a device. Only the values Register and
 * AddDevice lead anywhere. Any other value leaves the click without effect.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarteVio.Util.SysApplication;
import com.PelteRa.GarteVio_Baidu.R;

/**
 * 添加设备界面
 * 
 */
public class AddDeviceActivity extends Activity {
	private Context context;
	private Button StartAdd_Button;
	private TextView InputIMEI_Text;
	private TextView TittleTxt;
	private ImageView BackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_device_view);
		// Joins the same SysApplication list that ActivationDeviceActivity registers with before
		// it calls the exit methods.
		SysApplication.getInstance().addActivity(this);
		context = this;
		getView();
	}

	public void getView() {
		TittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		TittleTxt.setVisibility(View.VISIBLE);
		TittleTxt.setText(context.getResources().getString(
				R.string.AddDevice_AddTitle));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddDeviceActivity.this.finish();
			}
		});

		StartAdd_Button = (Button) findViewById(R.id.StartAdd_Button);
		StartAdd_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen stays open after navigating, so pressing back from the scan screen
				// returns here.
				if (getIntent().getStringExtra("FromType").equals("Register")) {
					Intent intent = new Intent(context, ScanActivity.class);
					intent.putExtra("FromType", "Register");
					startActivity(intent);
				} else if (getIntent().getStringExtra("FromType").equals(
						"AddDevice")) {
					Intent intent = new Intent(context, ScanActivity.class);
					intent.putExtra("FromType", "AddDevice");
					startActivity(intent);
				}
			}
		});

		// Manual IMEI entry mirrors the scan path, with the same FromType handling.
		InputIMEI_Text = (TextView) findViewById(R.id.InputIMEI_Text);
		InputIMEI_Text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getIntent().getStringExtra("FromType").equals("Register")) {
					Intent intent = new Intent(context, InputIMEIActivity.class);
					intent.putExtra("FromType", "Register");
					startActivity(intent);
				} else if (getIntent().getStringExtra("FromType").equals(
						"AddDevice")) {
					Intent intent = new Intent(context, InputIMEIActivity.class);
					intent.putExtra("FromType", "AddDevice");
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
