/*
 * Lists the watch's settings. Each row opens WatchSettingOrderActivity with an "OrderType" extra
 * that names the chosen setting. On creation it starts a background fetch of all device settings,
 * using DeviceID and User_Token from the "globalvariable" preferences. On success it stores the
 * raw reply string there, under a key built from the device id. The single task field is the state
 * the lifecycle methods share: onPause cancels an unfinished fetch and swaps in a pending task,
 * and onResume starts only a pending one.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.GetDeviceSettingALLDAL;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.TokenExpiredAlertDialog;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.concurrent.Executors;

/**
 * 手表设置
 */
public class WatchSettingListActivity extends Activity {
	private Context context;//上下文
	private TextView TitleText;// 标题
	private ImageView BackBtn;// 返回按鈕
	private SharedPreferences globalVariablesp;// 用于存储全局变量可以用于activity 之间传值
	/**
	 * Holds the fetch that is running, finished or waiting to start. onPause and onResume read its
	 * status to decide whether to replace it or run it.
	 */
	private AsyncTaskGetDeviceSettingALL asyncTaskGetDeviceSettingALL;
	/**
	 * doInBackground reassigns this field, so onPostExecute reads returnstate() from the same
	 * instance that made the network call.
	 */
	private GetDeviceSettingALLDAL getDeviceSettingALLDAL;
	
	private RelativeLayout SOSNumber_RelativeLayout;// SOS号码
	private RelativeLayout SOSWarmType_RelativeLayout;// SOS警报方式
	private RelativeLayout LocationGap_RelativeLayout;// 定位间隔
	private RelativeLayout LimitOff_RelativeLayout;// 禁止关机
	private RelativeLayout ScreenDormancy_RelativeLayout;// 屏幕休眠
	private RelativeLayout ChangingCard_RelativeLayout;// 换卡设置
	private View ChangingCard_View;
	private RelativeLayout LowPower_RelativeLayout;// 低电关机
	private RelativeLayout Blind_RelativeLayout;// 设为盲人
	private RelativeLayout Boot_RelativeLayout;// 开机
	private RelativeLayout Shutdown_RelativeLayout;// 关机
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.watch_settinglist_view);
		globalVariablesp=this.getSharedPreferences("globalvariable", this.MODE_PRIVATE);
		// Must be set before getView, which reads its strings through context and would otherwise
		// fail on a null reference.
		context = this;
		getView();
		getDeviceSettingALLDAL=new GetDeviceSettingALLDAL();
		asyncTaskGetDeviceSettingALL=new AsyncTaskGetDeviceSettingALL();
		// The task runs on its own cached thread pool rather than AsyncTask's shared serial
		// executor. executeOnExecutor marks the task RUNNING right away, so the onResume that
		// follows onCreate sees it is not PENDING and does not start it a second time.
		asyncTaskGetDeviceSettingALL.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{});
	}

	public void getView() {
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);// 标题
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.WatchSetting_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);// 返回按鈕
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		
		SOSNumber_RelativeLayout=(RelativeLayout)findViewById(R.id.SOSNumber_RelativeLayout);
		SOSNumber_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Every row starts the same activity, and only the OrderType string differs. A new
				// setting therefore needs its own layout id and its own OrderType value.
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "SOSNumber");
				startActivity(intent);

			}
		});
		SOSWarmType_RelativeLayout=(RelativeLayout)findViewById(R.id.SOSWarmType_RelativeLayout);
		SOSWarmType_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "SOSWarmType");
				startActivity(intent);

			}
		});
		LocationGap_RelativeLayout=(RelativeLayout)findViewById(R.id.LocationGap_RelativeLayout);
		LocationGap_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "LocationGap");
				startActivity(intent);

			}
		});
		LimitOff_RelativeLayout=(RelativeLayout)findViewById(R.id.LimitOff_RelativeLayout);
		LimitOff_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "LimitOff");
				startActivity(intent);

			}
		});
		ScreenDormancy_RelativeLayout=(RelativeLayout)findViewById(R.id.ScreenDormancy_RelativeLayout);
		ScreenDormancy_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "ScreenDormancy");
				startActivity(intent);

			}
		});
		ChangingCard_RelativeLayout=(RelativeLayout)findViewById(R.id.ChangingCard_RelativeLayout);
		ChangingCard_View=findViewById(R.id.ChangingCard_View);
		// DeviceType defaults to "" and is compared without regard to case. For "gw110" or
		// "GW110", both the card-change row and its companion view are hidden, and any other or
		// missing type leaves them shown.
		if(globalVariablesp.getString("DeviceType", "").equalsIgnoreCase("GW110"))
		{
			ChangingCard_RelativeLayout.setVisibility(View.GONE);
			ChangingCard_View.setVisibility(View.GONE);
			
		}
		
		// The listener is attached even when the row is hidden, because a view set to GONE
		// receives no taps.
		ChangingCard_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "ChangingCard");
				startActivity(intent);

			}
		});
		LowPower_RelativeLayout=(RelativeLayout)findViewById(R.id.LowPower_RelativeLayout);
		LowPower_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "LowPower");
				startActivity(intent);

			}
		});
		Blind_RelativeLayout=(RelativeLayout)findViewById(R.id.Blind_RelativeLayout);
		Blind_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "Blind");
				startActivity(intent);

			}
		});
		Boot_RelativeLayout=(RelativeLayout)findViewById(R.id.Boot_RelativeLayout);
		Boot_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "Boot");
				startActivity(intent);

			}
		});
		Shutdown_RelativeLayout=(RelativeLayout)findViewById(R.id.Shutdown_RelativeLayout);
		Shutdown_RelativeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,WatchSettingOrderActivity.class);
				intent.putExtra("OrderType", "Shutdown");
				startActivity(intent);

			}
		});
		
	}

	@Override
	protected void onPause() {
		// Cancelling here means onPostExecute never runs for a paused screen, so no dialog opens
		// over another activity. A fetch stopped before it finished is replaced by a fresh one,
		// which onResume starts.
		if (asyncTaskGetDeviceSettingALL.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTaskGetDeviceSettingALL.cancel(true);
			// A new instance is needed because an AsyncTask can be executed only once. The
			// cancelled one cannot be restarted.
			asyncTaskGetDeviceSettingALL=new AsyncTaskGetDeviceSettingALL();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Trace: onCreate starts task A. A pause during the fetch cancels A and stores a PENDING
		// task B, and the next resume runs B. If A had already FINISHED before the pause, nothing
		// is replaced, and resume does not fetch again.
		if (asyncTaskGetDeviceSettingALL.getStatus() == AsyncTask.Status.PENDING) {
			asyncTaskGetDeviceSettingALL.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{});
		}
		super.onResume();
	}

	//获取手表设置
	class AsyncTaskGetDeviceSettingALL extends AsyncTask<String, Integer, String> {

		
		@Override
		protected String doInBackground(String... params) {
			// A missing DeviceID is sent as -1, and a missing token as "".
			getDeviceSettingALLDAL=new GetDeviceSettingALLDAL();
			return getDeviceSettingALLDAL.returnGetDeviceSettingALL(globalVariablesp.getInt("DeviceID", -1),globalVariablesp.getString("User_Token", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the reply string the DAL returns for a failed request. A toast is
			// shown, and no settings are cached.
			if (result.equals("NetworkError")) {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();

			} else {
				// For State_10000, the raw reply is stored under the device id joined to
				// "WatchSetting", so device 57 gives "57WatchSetting" and each watch keeps its own
				// entry. commit writes to storage on the main thread before it returns. For 10001
				// and 10002, only the dialog constructor is called, with the matching message, and
				// the object is not kept. Any other state is ignored.
				if (getDeviceSettingALLDAL.returnstate()==Constant.State_10000) {
					globalVariablesp.edit().putString(globalVariablesp.getInt("DeviceID", -1)+"WatchSetting", result).commit();
					
				}else if(getDeviceSettingALLDAL.returnstate()==Constant.State_10001)
				{
					//弹出提示重新登录
					TokenExpiredAlertDialog tokenExpiredAlertDialog=new TokenExpiredAlertDialog(context,context.getResources().getString(R.string.State_10001));
				}else if(getDeviceSettingALLDAL.returnstate()==Constant.State_10002)
				{
					TokenExpiredAlertDialog tokenExpiredAlertDialog=new TokenExpiredAlertDialog(context,context.getResources().getString(R.string.State_10002));
				}

			}

		}

	}

}
