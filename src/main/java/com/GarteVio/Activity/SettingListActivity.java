/*
 * Settings menu that only navigates. The back button finishes the screen, and four rows each open
 * their own screen with a plain intent. It keeps no state and calls no services.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelteRa.GarteVio_Baidu.R;

/**
 * 设置
 */
public class SettingListActivity extends Activity {
	/**
	 * The activity itself, used to load the title string and to build the intents.
	 */
	private Context context;//上下文
	private TextView TitleText;// 标题
	private ImageView BackBtn;// 返回按鈕
	
	private RelativeLayout NotificationCenter_RelativeLayout;// 通知中心
	private RelativeLayout ChangePassword_RelativeLayout;// 修改密码
	private RelativeLayout GuardianInformation_RelativeLayout;// 监护人信息
	private RelativeLayout Aboutsoftware_RelativeLayout;// 关于
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_list_view);
		context = this;
		// Must follow setContentView, because every findViewById below needs the inflated layout.
		getView();
	}

	/**
	 * 初始化控件
	 */
	public void getView() {
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);// 标题
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Setting_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);// 返回按鈕
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		// Finishing returns to whichever screen opened settings.
		BackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		
		NotificationCenter_RelativeLayout=(RelativeLayout)findViewById(R.id.NotificationCenter_RelativeLayout);
		NotificationCenter_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No extras are attached, so each target screen receives nothing from here and
				// must get its data by itself.
				Intent intent = new Intent(context,NotificationCenterActivity.class);
				startActivity(intent);

			}
		});
		ChangePassword_RelativeLayout=(RelativeLayout)findViewById(R.id.ChangePassword_RelativeLayout);
		ChangePassword_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the change-password screen; this screen stays on the stack and shows again
				// on Back.
				Intent intent = new Intent(context,ChangePasswordActivity.class);
				startActivity(intent);

			}
		});
		GuardianInformation_RelativeLayout=(RelativeLayout)findViewById(R.id.GuardianInformation_RelativeLayout);
		GuardianInformation_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the guardian information screen the same way, with no extras.
				Intent intent = new Intent(context,GuardianInformationActivity.class);
				startActivity(intent);

			}
		});
		Aboutsoftware_RelativeLayout=(RelativeLayout)findViewById(R.id.Aboutsoftware_RelativeLayout);
		Aboutsoftware_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens the about screen; like the other rows, each tap starts a new instance.
				Intent intent = new Intent(context,AboutsoftwareActivity.class);
				startActivity(intent);

			}
		});
	}
}
