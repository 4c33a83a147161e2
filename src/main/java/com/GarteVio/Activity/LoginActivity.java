/*
 * Startup screen that signs in with either an account or a watch IMEI, and starts registration.
 * Tapping login checks both fields, then AsyncLogin runs in the background: it first gets an
 * access token through AuthorizeDAL and passes it to LoginDAL. onPostExecute then reads the
 * outcome from the same loginDAL field. A successful login writes the session (token, login type,
 * user and device IDs, time zone, credentials) to the shared "globalvariable" preferences,
 * registers a push alias and opens MainSlidingMenuActivity. Registering only stores the entered
 * details in preferences and moves on to AddDeviceActivity.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.GarteVio.Logic.AuthorizeDAL;
import com.GarteVio.Logic.LoginDAL;
import com.GarteVio.Model.DeviceInfoModel;
import com.GarteVio.Model.UserInfoModel;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.SysApplication;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.concurrent.Executors;

/**
 * 登录界面（启动界面）：账号可为用户账号或手表IMEI
 */
public class LoginActivity extends Activity {
	/**
	 * Holds the activity itself; listeners and the async task use it to load string resources,
	 * show toasts and start screens.
	 */
	private Context context;
	private EditText Account_Edit;
	private EditText Password_Edit;
	private Button Login_Button;
	private Button Register_Button;
	/**
	 * Shared "globalvariable" preferences, read here to prefill the fields and written by the
	 * register dialog and after a successful login.
	 */
	private SharedPreferences globalVariablesp;
	/**
	 * Spinner that cannot be dismissed with Back, so it blocks further taps until AsyncLogin's
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog progressDialog;
	private AsyncLogin asyncLogin;
	private AuthorizeDAL authorizeDAL;
	/**
	 * Both DAL fields are replaced inside doInBackground, and onPostExecute reads loginDAL
	 * afterwards. AsyncTask runs onPostExecute after doInBackground, so it sees the instance that
	 * did the login.
	 */
	private LoginDAL loginDAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_view);
		SysApplication.getInstance().addActivity(this);
		// The file name must match the one other screens open, or they will not see the saved
		// session.
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		context = this;
		authorizeDAL = new AuthorizeDAL();
		loginDAL = new LoginDAL();
		// Must run after setContentView, because findViewById needs the inflated layout.
		getView();
	}

	private void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		progressDialog.setMessage(context.getResources().getString(
				R.string.app_lodingText));// 设置提示信息
		progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消

		// 上次登录或注册成功后保存的账号和密码
		Account_Edit = (EditText) findViewById(R.id.Account_Edit);
		// The empty default leaves both fields blank on first launch; later they hold whatever the
		// last successful login saved.
		Account_Edit.setText(globalVariablesp.getString("LoginAccount", ""));
		Password_Edit = (EditText) findViewById(R.id.Password_Edit);
		Password_Edit.setText(globalVariablesp.getString("LoginPassword", ""));

		Login_Button = (Button) findViewById(R.id.Login_Button);
		Login_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares trimmed text, so input of only spaces counts as empty. The account is
				// checked before the password, so only one toast appears per tap.
				if ("".equals(Account_Edit.getText().toString().trim())) {
					Toast.makeText(context, context.getResources().getString(
							R.string.Login_AccountNULL), Toast.LENGTH_SHORT).show();
				} else if ("".equals(Password_Edit.getText().toString().trim())) {
					Toast.makeText(context, context.getResources().getString(
							R.string.Login_PasswordNULL), Toast.LENGTH_SHORT).show();
				} else {
					// A new task is needed for every tap because one AsyncTask instance can
					// execute only once.
					asyncLogin = new AsyncLogin();
					// The trimmed account and password arrive in doInBackground as params[0] and
					// params[1].
					asyncLogin.executeOnExecutor(Executors.newCachedThreadPool(),
							Account_Edit.getText().toString().trim(),
							Password_Edit.getText().toString().trim());
					progressDialog.show();
				}
			}
		});

		Register_Button = (Button) findViewById(R.id.Register_Button);
		Register_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegisterDialog();
			}
		});
	}

	/**
	 * 注册：填写用户名、登录账号和密码，保存后进入添加手表（FromType 为 Register）
	 */
	private void showRegisterDialog() {
		View registerView = LayoutInflater.from(context).inflate(
				R.layout.register_dialog_view, null);
		final EditText RegisterUserName_Edit = (EditText) registerView
				.findViewById(R.id.RegisterUserName_Edit);
		final EditText RegisterLoginName_Edit = (EditText) registerView
				.findViewById(R.id.RegisterLoginName_Edit);
		final EditText RegisterPassword_Edit = (EditText) registerView
				.findViewById(R.id.RegisterPassword_Edit);
		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.Register_Title))
				.setView(registerView)
				.setPositiveButton(context.getResources().getString(R.string.Register_Next),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String UserName = RegisterUserName_Edit.getText().toString().trim();
								String LoginName = RegisterLoginName_Edit.getText().toString().trim();
								String Password = RegisterPassword_Edit.getText().toString().trim();
								// Any blank field shows a toast and aborts. The AlertDialog button
								// has already closed the dialog, so the user has to open it again
								// and retype.
								if ("".equals(UserName) || "".equals(LoginName) || "".equals(Password)) {
									Toast.makeText(context, context.getResources().getString(
											R.string.Register_InputNULL), Toast.LENGTH_SHORT).show();
									return;
								}
								// ActivationDeviceActivity 注册时读取这三项
								globalVariablesp.edit().putString("RegisterUserName", UserName)
										.putString("RegisterLoginName", LoginName)
										.putString("RegisterPassword", Password).commit();
								// "Register" travels on through ScanActivity to
								// ActivationDeviceActivity, which then reads the three stored
								// values.
								Intent intent = new Intent(context, AddDeviceActivity.class);
								intent.putExtra("FromType", "Register");
								startActivity(intent);
							}
						})
				.setNegativeButton(context.getResources().getString(R.string.Register_Cancel), null)
				.show();
	}

	/**
	 * 先授权取得access_token，再登录
	 */
	class AsyncLogin extends AsyncTask<String, Integer, String> {
		private String Account;
		private String Password;

		@Override
		protected String doInBackground(String... params) {
			// Kept in fields so onPostExecute can save them and can use Account as the IMEI for a
			// device login.
			Account = params[0];
			Password = params[1];
			authorizeDAL = new AuthorizeDAL();
			String authorizeResult = authorizeDAL.returnAuthorize(
					context.getResources().getString(R.string.Authorize_AppID),
					context.getResources().getString(R.string.Authorize_DevID));
			// Only "NetworkError" stops here; any other authorize result goes on to login with
			// whatever token return_access_token gives.
			if (authorizeResult.equals("NetworkError")) {
				return authorizeResult;
			}
			loginDAL = new LoginDAL();
			return loginDAL.returnLogin(authorizeDAL.return_access_token(),
					Account, Password, 0);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before any branch so the spinner closes on every outcome.
			progressDialog.dismiss();
			if (result.equals("NetworkError")) {
				Toast.makeText(context, context.getResources().getString(
						R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
				return;
			}
			// Any state other than State_10000 shows one failure toast and returns before anything
			// is saved.
			if (loginDAL.returnState() != Constant.State_10000.intValue()) {
				Toast.makeText(context, context.getResources().getString(
						R.string.Login_Failure), Toast.LENGTH_SHORT).show();
				return;
			}
			// loginType与本地LoginType同为0用户登录、1设备（IMEI）登录（GetDeviceList直接用它作TypeID）
			int LoginType;
			int UserID;
			String TimeZone;
			String DeviceIMEI;
			// Both models are read whatever the login type, because DeviceID and DeviceName below
			// always come from deviceInfoModel.
			UserInfoModel userInfoModel = loginDAL.returnUserModel();
			DeviceInfoModel deviceInfoModel = loginDAL.returnDeviceModel();
			// For a device login, the user ID and time zone come from the device model and the
			// typed account is stored as the IMEI. Otherwise they come from the user model and the
			// IMEI is stored as an empty string.
			if (loginDAL.returnloginType() == Constant.LoginType_Device.intValue()) {
				LoginType = Constant.LoginType_Device;
				UserID = deviceInfoModel.userID;
				TimeZone = deviceInfoModel.timeZone;
				DeviceIMEI = Account;
			} else {
				LoginType = Constant.LoginType_User;
				UserID = userInfoModel.userID;
				TimeZone = userInfoModel.timeZone;
				DeviceIMEI = "";
			}
			// 用户登录时设备由首页和菜单按设备列表重新选定
			globalVariablesp.edit()
					.putString("User_Token", loginDAL.returnUser_token())
					.putInt("LoginType", LoginType)
					.putInt("UserID", UserID)
					.putInt("DeviceID", deviceInfoModel.deviceID)
					.putString("DeviceName", deviceInfoModel.deviceName)
					.putString("DeviceIMEI", DeviceIMEI)
					.putString("TimeZone", TimeZone)
					.putString("LoginAccount", Account)
					.putString("LoginPassword", Password).commit();
			// 推送别名：用户为"U"+UserID，设备为"D"+DeviceID
			if (LoginType == Constant.LoginType_User.intValue()) {
				((SysApplication) getApplication()).initJPush("U" + UserID);
			} else {
				((SysApplication) getApplication()).initJPush("D" + deviceInfoModel.deviceID);
			}
			// Finishing this screen means Back from the main screen does not return to login.
			Intent intent = new Intent(context, MainSlidingMenuActivity.class);
			startActivity(intent);
			LoginActivity.this.finish();
		}
	}
}
