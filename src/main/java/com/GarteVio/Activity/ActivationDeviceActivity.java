/*
 * Final step of binding a scanned device code to an account, started with two extras: FromType
 * chooses the flow and ScanString carries the code. Pressing the complete button starts one of two
 * background tasks and shows a spinner that cannot be cancelled. Each task calls its DAL with
 * values from the globalvariable preferences. onPostExecute then reads that DAL's returnstate() to
 * choose a toast, a token-expired dialog or navigation, and dismisses the spinner. "Register"
 * submits the pending registration stored in preferences, and "AddDevice" attaches the device to
 * the logged-in user.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.AddDeviceToUserDAL;
import com.GarteVio.Logic.UserRegisterDAL;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.SysApplication;
import com.GarteVio.Util.TokenExpiredAlertDialog;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.concurrent.Executors;

/**
 * 激活设备界面
 * 
 */
public class ActivationDeviceActivity extends Activity {
	/**
	 * Replaced by a new instance on each click, because an AsyncTask object can execute only once.
	 */
	private AsyncTaskAddDeviceToUser asyncTaskAddDeviceToUser;
	private AsyncUserRegistered asyncUserRegistered;
	private Context context;
	/**
	 * Reassigned inside doInBackground, and onPostExecute reads returnstate() from that same
	 * instance.
	 */
	private AddDeviceToUserDAL addDeviceToUserDAL;
	/**
	 * The globalvariable file supplies UserID, User_Token and the Register* keys that the tasks
	 * read.
	 */
	private SharedPreferences globalVariablesp;
	private ProgressDialog progressDialog;
	private TextView TittleTxt;
	private ImageView BackBtn;
	private Button Complete_Button;
	private UserRegisterDAL userRegisterDAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activation_device_view);
		// Registers with the SysApplication singleton, whose exit methods the success paths below
		// call.
		SysApplication.getInstance().addActivity(this);
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		context = this;
		asyncTaskAddDeviceToUser = new AsyncTaskAddDeviceToUser();
		addDeviceToUserDAL = new AddDeviceToUserDAL();
		asyncUserRegistered = new AsyncUserRegistered();
		userRegisterDAL = new UserRegisterDAL();
		getView();
	}

	public void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		progressDialog.setMessage(context.getResources().getString(
				R.string.app_lodingText));// 设置提示信息
		progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskAddDeviceToUser.cancel(true);
			}
		});
		TittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		TittleTxt.setVisibility(View.VISIBLE);
		TittleTxt.setText(context.getResources().getString(
				R.string.AddDevice_DeviceActivation));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivationDeviceActivity.this.finish();
			}
		});

		Complete_Button = (Button) findViewById(R.id.Complete_Button);
		Complete_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FromType values other than Register and AddDevice make a click do nothing.
				if (getIntent().getStringExtra("FromType").equals("Register")) {
					asyncUserRegistered = new AsyncUserRegistered();
					// Each run gets a new cached thread pool instead of AsyncTask's default serial
					// executor.
					asyncUserRegistered.executeOnExecutor(
							Executors.newCachedThreadPool(), new String[] {});
					// Shown after the task starts, and closed in onPostExecute on every branch.
					progressDialog.show();
				} else if (getIntent().getStringExtra("FromType").equals(
						"AddDevice")) {
					asyncTaskAddDeviceToUser = new AsyncTaskAddDeviceToUser();
					asyncTaskAddDeviceToUser.executeOnExecutor(
							Executors.newCachedThreadPool(), new String[] {});
					progressDialog.show();
				}
			}
		});
	}

	/**
	 * Background call that attaches the scanned device to the logged-in user, then reports the
	 * server state.
	 */
	class AsyncTaskAddDeviceToUser extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			addDeviceToUserDAL = new AddDeviceToUserDAL();
			// When the keys are not stored, the user id falls back to -1 and the token to an empty
			// string.
			return addDeviceToUserDAL.returnAddDeviceToUser(globalVariablesp
					.getInt("UserID", -1), getIntent().getStringExtra(
					"ScanString"), globalVariablesp
					.getString("User_Token", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			// The DAL returns the string "NetworkError" for a transport failure; any other result
			// means returnstate() holds a server code.
			if (!result.equals("NetworkError")) {
				if (addDeviceToUserDAL.returnstate() == Constant.State_20005
						.intValue()) { // 添加设备成功
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_state_20005),
							Toast.LENGTH_SHORT).show();
					// 销毁所有页面
					SysApplication.getInstance().exit3();
				} else if (addDeviceToUserDAL.returnstate() == 10008) {
					// Codes 10008 and 10009 are compared as literals, each with its own message.
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_state_10008),
							Toast.LENGTH_SHORT).show();
				} else if (addDeviceToUserDAL.returnstate() == 10009) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_state_10009),
							Toast.LENGTH_SHORT).show();
				} else if (addDeviceToUserDAL.returnstate() == Constant.State_10001
						.intValue()) { // 重新登陆
					// States 10001 and 10002 each open the token-expired dialog with a different
					// message, instead of a toast.
					new TokenExpiredAlertDialog(context, context.getResources()
							.getString(R.string.State_10001));
				} else if (addDeviceToUserDAL.returnstate() == Constant.State_10002
						.intValue()) { // 重新登陆
					new TokenExpiredAlertDialog(context, context.getResources()
							.getString(R.string.State_10002));
				} else {// 添加设备失败
					// Any state not matched above counts as a failed add.
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.AddDevice_Failure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(
						R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs after every branch, so the spinner always closes.
			progressDialog.dismiss();
		}
	}

	/**
	 * Background call that submits the registration stored in preferences, with the scanned code
	 * as the device.
	 */
	class AsyncUserRegistered extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			userRegisterDAL = new UserRegisterDAL();
			// Name, login and password come from the Register* keys saved earlier, and three
			// fields are sent as empty strings.
			return userRegisterDAL.returnUserRegister(globalVariablesp.getString(
					"RegisterUserName", ""), globalVariablesp.getString(
					"RegisterLoginName", ""), globalVariablesp.getString(
					"RegisterPassword", ""),
					getIntent().getStringExtra("ScanString"), "", "",
					"", 
					globalVariablesp.getString("User_Token", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				// States not listed below show no toast, but the spinner is still dismissed at the
				// end.
				if (userRegisterDAL.returnstate() == 10007) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Register_State10007),
							Toast.LENGTH_SHORT).show();
				} else if (userRegisterDAL.returnstate() == 10008) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Register_State10008),
							Toast.LENGTH_SHORT).show();
				} else if (userRegisterDAL.returnstate() == 10009) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Register_State10009),
							Toast.LENGTH_SHORT).show();
				} else if (userRegisterDAL.returnstate() == Constant.State_20001.intValue()) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Register_State20001),
							Toast.LENGTH_SHORT).show();
				} else if (userRegisterDAL.returnstate() == Constant.State_20004.intValue()) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Register_State20004),
							Toast.LENGTH_SHORT).show();
				} else if (userRegisterDAL.returnstate() == Constant.State_20005.intValue()) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.Register_State20005),
							Toast.LENGTH_SHORT).show();
					// Copies the registered login and password into LoginAccount and
					// LoginPassword; commit writes them synchronously before the screens are
					// closed.
					globalVariablesp
							.edit()
							.putString(
									"LoginAccount",
									globalVariablesp.getString(
											"RegisterLoginName", ""))
							.putString(
									"LoginPassword",
									globalVariablesp.getString(
											"RegisterPassword", "")).commit();
					// Closes registered screens through SysApplication, then opens LoginActivity
					// using this activity as the context.
					SysApplication.getInstance().exit();
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			} else {
				Toast.makeText(context, context.getResources().getString(
						R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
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
