/*
 * Lets the logged-in user or device change its password. onCreate reads LoginType from the
 * globalvariable preferences and picks TypeId 0 with UserID, or TypeId 1 with DeviceID. The button
 * handler checks the three fields in order, then starts a background task. That task sends the id,
 * both passwords, TypeId and the token through ChangePasswordDAL. It then turns the DAL's
 * returnstate() into a toast and dismisses the spinner.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.ChangePasswordDAL;
import com.GarteVio.Util.Constant;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.concurrent.Executors;

/**
 * 修改密码界面
 * 
 */
public class ChangePasswordActivity extends Activity {
	private Context context;
	private EditText ChangePassword_OldPassword;
	private EditText ChangePassword_NewPassword;
	private EditText ChangePassword_ConfirmPassword;
	private Button ChangePassword;
	private SharedPreferences globalVariablesp;
	private AsyncChangePassword asyncChangePassword;
	private ChangePasswordDAL changePasswordDAL;
	private ImageView BackBtn;
	private TextView TitleText;
	/**
	 * Account id sent to the server, taken from UserID or DeviceID depending on LoginType.
	 */
	private int Id;
	/**
	 * 0 marks a user login and 1 a device login, as set in onCreate.
	 */
	private int TypeId;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.changepassword_view);
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		context = this;
		// If LoginType matches neither constant, TypeId and Id keep the int default 0. For a
		// device login with no DeviceID stored, TypeId is 1 and Id falls back to 1.
		if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_User
				.intValue()) {
			TypeId = 0;
			Id = globalVariablesp.getInt("UserID", 0);
		} else if (globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_Device
				.intValue()) {
			TypeId = 1;
			Id = globalVariablesp.getInt("DeviceID", 1);
		}
		changePasswordDAL = new ChangePasswordDAL();
		asyncChangePassword = new AsyncChangePassword();
		getView();
	}

	private void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		progressDialog.setMessage(context.getResources().getString(
				R.string.app_lodingText));// 设置提示信息
		progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.ChangePassword_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();
			}
		});
		ChangePassword_OldPassword = (EditText) findViewById(R.id.ChangePassword_OldPassword);
		ChangePassword_NewPassword = (EditText) findViewById(R.id.ChangePassword_NewPassword);
		ChangePassword_ConfirmPassword = (EditText) findViewById(R.id.ChangePassword_ConfirmPassword);
		ChangePassword = (Button) findViewById(R.id.ChangePassword);
		ChangePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failure is reported. Input is
				// trimmed, so a field holding only spaces counts as empty.
				if ("".equals(ChangePassword_OldPassword.getText().toString()
						.trim())) {
					Toast.makeText(
							context,
							context.getResources()
									.getString(
											R.string.ChangePassword_Tips_OldPasswordEmpty),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(ChangePassword_NewPassword.getText()
						.toString().trim())) {
					Toast.makeText(
							context,
							context.getResources()
									.getString(
											R.string.ChangePassword_Tips_NewPasswordEmpty),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(ChangePassword_ConfirmPassword.getText()
						.toString().trim())) {
					Toast.makeText(
							context,
							context.getResources()
									.getString(
											R.string.ChangePassword_Tips_ConfirmPasswordEmpty),
							Toast.LENGTH_SHORT).show();
				} else if (!ChangePassword_NewPassword.getText().toString()
						.trim().equals(
								ChangePassword_ConfirmPassword.getText()
										.toString().trim())) {
					// New and confirm are compared after trimming, so "abc " and "abc" count as a
					// match.
					Toast.makeText(
							context,
							context.getResources()
									.getString(
											R.string.ChangePassword_Tips_ConfirmPasswordError),
							Toast.LENGTH_SHORT).show();
				} else {
					// A new task is built for each submit, because an AsyncTask instance can
					// execute only once, and it runs on a new cached thread pool.
					asyncChangePassword = new AsyncChangePassword();
					asyncChangePassword.executeOnExecutor(Executors
							.newCachedThreadPool(), new Integer[] {});
					progressDialog.show();
				}
			}
		});
	}

	/**
	 * Sends the change request off the main thread and maps the returned state to a message.
	 */
	class AsyncChangePassword extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// A new DAL for each run; onPostExecute reads returnstate() from this same instance.
			changePasswordDAL = new ChangePasswordDAL();
			// The passwords are read from the fields again here and trimmed the same way as during
			// the checks.
			return changePasswordDAL.returnChangePassword(Id,
					ChangePassword_OldPassword.getText().toString().trim(),
					ChangePassword_NewPassword.getText().toString().trim(),
					TypeId,
					globalVariablesp.getString("User_Token", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" marks a transport failure; any other result means the DAL holds a
			// server state.
			if (!result.equals("NetworkError")) {
				// Here 10000 has its own success message, and 10001 and 10002 are shown as toasts
				// rather than a token dialog. Any other state shows the generic failure text.
				if (changePasswordDAL.returnstate() == Constant.State_10000
						.intValue()) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_State_10000),
							Toast.LENGTH_SHORT).show();
				} else if (changePasswordDAL.returnstate() == Constant.State_10001
						.intValue()) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_State_10001),
							Toast.LENGTH_SHORT).show();
				} else if (changePasswordDAL.returnstate() == Constant.State_10002
						.intValue()) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_State_10002),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.ChangePassword_Tips_ChangePasswordFail),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT)
						.show();
			}
			// Runs after every branch, so the spinner always closes.
			progressDialog.dismiss();
		}
	}
}
