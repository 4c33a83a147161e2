/*
 * Shows one alarm record on a Baidu map with a marker and an info bubble, fills in its address
 * line, and lets the user play the alarm's voice clip while a seek bar tracks progress. onCreate
 * reads the WarmModel extra, builds the views, converts the Baidu coordinate strings to a
 * micro-degree GeoPoint and places the marker. If the model carries no address, it looks one up in
 * the background. Checking the box runs AsyncTaskGetAudionByName, which chooses a local file or a
 * URL and hands off to AsyncNoticeVoiceService to start NoticeVoiceService. Start and End
 * broadcasts then drive a Timer that advances the seek bar through the handler.
 */
package com.GarteVio.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.GarteVio.Logic.GetAddressByLatlngDAL;
import com.GarteVio.Model.WarmModel;
import com.GarteVio.Util.CaseData;
import com.GarteVio.Util.NoticeVoiceService;
import com.GarteVio.Util.SysApplication;
import com.GarteVio.Util.ToolClass;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

//定位
public class WarmLocationActivity extends Activity {

	//新建变量
	private Context context;
	private IntentFilter filter;
	/**
	 * Registered in onResume and unregistered in onPause, so voice broadcasts are only handled
	 * while the screen is in front.
	 */
	private NoticeVoiceServiceEnd_Receiver noticeVoiceServiceEnd_Receiver;//Service播放音频的广播接收器
	
	// 获取配置文件数据
	private SharedPreferences globalVariablesp;

	private TextView Address_TextView;
	private ImageView BackBtn;
	private TextView TitleText;

	/**
	 * Taken from the "WarmModel" intent extra; getView and every task below read it, so it must be
	 * set first.
	 */
	private WarmModel warmModel;
	
	/**
	 * Holds degrees times 1,000,000 as ints; stays null if both parse attempts in onCreate fail.
	 */
	private GeoPoint CarLocationGeoPoint;
	private CarLocationOverlay carLocationOverlay;
	
	private View mPopupW;
	private TextView popTime;
	private TextView popDeviceName;
	private TextView popType;
	private RelativeLayout ButtomRelativeLayout;
	private SeekBar seekBar;
	private CheckBox start_CheckBox;
	private Timer timer;
	private TimerTask task;
	/**
	 * Replaced each time the box is checked, after cancelling the previous instance.
	 */
	private AsyncTaskGetAudionByName asyncTaskGetAudionByName;
	/**
	 * Set to the alarm's ExceptionID in the background task; it is used both as the local file
	 * name and as the IdentityID extra sent to the service.
	 */
	private String fileAudioName = "";
	/**
	 * 4 means local file, 3 means URL, and -1 means no lookup has run yet.
	 */
	private Integer VoiceType = -1;
	
	// 百度地图对象
	private MapView mapView = null;
	// 百度地图控制权
	private MapController mapController = null;
	private List<Overlay> overlayList;
	public GetAddressByLatlngDAL getAddressByLatlngDAL;
	public AsyncGetAddressByLatlng asyncGetAddressByLatlng;

	/**
	 * Seek bar progress: reset to 0 on check, raised by 10 per timer tick, and the timer stops at
	 * 120.
	 */
	private int seekBarZhi = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏顶部信息栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 必须在setContentView方法之前调用，否则无效。
		setContentView(R.layout.warm_location_view);
		// 广播接收器
		filter = new IntentFilter();
		// Both actions go to one receiver; start and end of playback are told apart in onReceive.
		filter.addAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End");
		filter.addAction("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_Start");
		/*
		 * 定义广播接收器
		 */
		noticeVoiceServiceEnd_Receiver = new NoticeVoiceServiceEnd_Receiver();
		// 添加应用程序堆栈
		SysApplication.getInstance().addActivity(this);
		// 获取配置文件数据
		globalVariablesp = getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
		this.context = this;
		
		asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
		getAddressByLatlngDAL = new GetAddressByLatlngDAL();

		// getView reads dataType and NotificationType from this model, so it has to be loaded
		// before getView runs.
		warmModel = (WarmModel) getIntent().getSerializableExtra("WarmModel");
		
		getView();

		// First attempt parses the full strings; for example, "22.5431234567" becomes 22543123
		// because the int cast truncates.
		try {
			CarLocationGeoPoint = new GeoPoint((int) (Double.parseDouble(warmModel.baiduLat) * 1000000),
					(int) (Double.parseDouble(warmModel.baiduLng) * 1000000));
		} catch (Exception ex) {
		}
		// Second attempt cuts the fraction to six digits and overwrites the point. It throws,
		// keeping the first result, when there is no dot or the fraction is shorter than six
		// digits.
		try {
			// 经纬度截取到小数点后6位
			String stringLat = warmModel.baiduLat.split("\\.")[0] + "."
					+ warmModel.baiduLat.split("\\.")[1].substring(0, 6);
			String stringLng = warmModel.baiduLng.split("\\.")[0] + "."
					+ warmModel.baiduLng.split("\\.")[1].substring(0, 6);
			CarLocationGeoPoint = new GeoPoint((int) (Double.parseDouble(stringLat) * 1000000),
					(int) (Double.parseDouble(stringLng) * 1000000));
			Log.i("CarLocationGeoPoint", "baiduLat=" + warmModel.baiduLat.substring(0, 12) + ",baiduLng="
					+ warmModel.baiduLng.substring(0, 12));
		} catch (Exception ex) {
		}
		
		
		// Any failure, including a null point, is swallowed and leaves the map without a marker.
		try {
			addCarLocationMark(CarLocationGeoPoint);
		} catch (Exception ex) {
		}
		
		// Only an empty address triggers reverse geocoding; a non-empty one was already shown by
		// getView.
		if (warmModel.Address.equals("")) {
			asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
			asyncGetAddressByLatlng.execute();
		}
	}

	/**
	 * 获取页面控件
	 */
	@SuppressLint("InflateParams")
	public void getView() {

		mapView = (MapView) findViewById(R.id.WarmLocationBaiduMapView);
		mapController = mapView.getController();
		// Zoom level 14 is set before the marker is centred.
		mapController.setZoom(14); // 设置地图zoom级别
		overlayList = mapView.getOverlays();
		
		// 弹出泡泡的View
		mPopupW = LayoutInflater.from(context).inflate(R.layout.popwindowlayout_warm_location, null);
		mapView.addView(mPopupW, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		popTime = (TextView) mPopupW.findViewById(R.id.popTime);
		popDeviceName = (TextView) mPopupW.findViewById(R.id.popDeviceName);
		popType = (TextView) mPopupW.findViewById(R.id.popType);

		Address_TextView = (TextView) findViewById(R.id.AddressText);
		// dataType "1" gets the GPS label and any other value gets LBS; the same rule is used for
		// the marker icon and the looked-up address.
		if (warmModel.dataType.equals("1")) {
			Address_TextView.setText(context.getResources().getString(R.string.Tracking_AddressType_GPS)
					+ warmModel.Address);
		} else {
			Address_TextView.setText(context.getResources().getString(R.string.Tracking_AddressType_LBS)
					+ warmModel.Address);
		}
		
		//通知类型为998时显示底部布局
		ButtomRelativeLayout = (RelativeLayout) findViewById(R.id.ButtomRelativeLayout);
		// Playback controls are shown only for notification type 998.
		if(warmModel.NotificationType==998){
			ButtomRelativeLayout.setVisibility(View.VISIBLE);
		}

		// 显示标题栏
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Message_Location));

		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		seekBar = (SeekBar) findViewById(R.id.Start_SeekBar);
		// Disabled so it works only as a progress display that the user cannot drag.
		seekBar.setEnabled(false);
		start_CheckBox = (CheckBox)findViewById(R.id.Start_CheckBox);
		start_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking restarts playback: progress goes back to 0, any earlier file lookup is
				// cancelled, and a new one runs on a new cached thread pool.
				if (isChecked){
					seekBarZhi = 0;
					seekBar.setProgress(seekBarZhi);
					//播放通知语音
					try{
						asyncTaskGetAudionByName.cancel(true);
					}catch (Exception ex) {
					}
					asyncTaskGetAudionByName = new AsyncTaskGetAudionByName();
					asyncTaskGetAudionByName.executeOnExecutor(Executors.newCachedThreadPool());
				}else{
					// Unchecking stops the timer and the service. This also runs when the End
					// broadcast calls setChecked(false).
					try {
						timer.cancel();
						task.cancel();
					} catch (Exception ex) {
					}
					Intent intent = new Intent(context, NoticeVoiceService.class);
					try {
						context.stopService(intent);
					} catch (Exception ex) {
					}
				}
			}
		});
	}
	
	//根据通知名称判断语音文件是否已从网页下载到本地
	//已经下载就返回true，否则返回false
	private Boolean GetAudionByName(String fileAudioName) {
		// The directory depends on the DeviceID preference (-1 if absent) and is created with
		// mkdir if missing.
		String VoiceSecondDirectoryPath = ToolClass.getVoiceSecondDirectoryPath(String.valueOf(globalVariablesp
				.getInt("DeviceID", -1)));
		File dirFirstFile = new File(VoiceSecondDirectoryPath);// 新建一级主目录
		try {
			if (!dirFirstFile.exists()) {// 判断文件目录是否存在
				dirFirstFile.mkdir();
			}
		} catch (Exception e) {
		}
		try {
			// A null or unreadable listing ends in the catch below, so the result is false.
			File[] childFile = dirFirstFile.listFiles();
			for (File f : childFile) {
				// For example, ExceptionID 57 matches only a file named "57.amr".
				if (f.getName().equals(fileAudioName + ".amr")) {
					Log.i("FileName", f.getName());
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 添加车辆位置mark
	 * 
	 * @param geoPoint
	 */
	private void addCarLocationMark(GeoPoint geoPoint) {
		int DrawableID;
		if (warmModel.dataType.equals("1")) {
			DrawableID = R.drawable.trackingonline_gps;
		} else {
			DrawableID = R.drawable.trackingonline_lbs;
		}
		// Icon follows the same dataType rule as the address label.
		carLocationOverlay = new CarLocationOverlay(getResources().getDrawable(DrawableID), mapView);
		OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");
		carLocationOverlay.addItem(overlayItem);
		mapView.getOverlays().add(carLocationOverlay);
		// The bubble is anchored at the point and raised by the icon's height so it sits above the
		// marker.
		MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
		geoLp.x = 0;
		geoLp.y = 0;
		geoLp.point = geoPoint;
		geoLp.y -= getResources().getDrawable(DrawableID).getIntrinsicHeight();
		mapView.updateViewLayout(mPopupW, geoLp);// 更新图层的布局
		popDeviceName.setText(globalVariablesp.getString("DeviceName", ""));
		// Bubble shows the stored device name, the notification type text from CaseData and the
		// alarm's creation time.
		popType.setText(new CaseData().returnNotificationTypeString(context, warmModel.NotificationType));
		popTime.setText(warmModel.createDate);

		// Redraws the overlays, then centres and animates to the marker.
		mapView.refresh(); // 刷新地图
		mapController.setCenter(geoPoint);
		mapController.animateTo(geoPoint);
	}

	/**
	 * 重写定位框类来处理点击气泡事件
	 */
	private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> {
		public CarLocationOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			// Returning false lets the map go on handling taps that miss an item.
			super.onTap(p, mapView);
			return false;
		}

		@Override
		protected boolean onTap(int index) {
			// Taps on the marker are reported as handled, with no further action.
			return true;
		}
	}

	// 类：AsyncGetAddressByLatlng
	// 功能：异步方法，根据经纬度获取地址
	public class AsyncGetAddressByLatlng extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			getAddressByLatlngDAL = new GetAddressByLatlngDAL();
			// Uses the model's raw latitude and longitude rather than the Baidu pair, with the
			// stored user token and the "omap" argument.
			return getAddressByLatlngDAL.returnGetAddressByLatlng(warmModel.latitude, warmModel.longitude,
					globalVariablesp.getString("User_Token", ""), "omap");

		}

		@Override
		protected void onPostExecute(String resultString) {
			// The "NetworkError" result leaves the address text unchanged.
			if (!resultString.equals("NetworkError")) {
				if (warmModel.dataType.equals("1")) {
					Address_TextView.setText(context.getResources().getString(R.string.Tracking_AddressType_GPS)
							+ resultString);
				} else {
					Address_TextView.setText(context.getResources().getString(R.string.Tracking_AddressType_LBS)
							+ resultString);
				}
			}
		}
	}
	
	//语音播放开始/结束的广播接收器
	public class NoticeVoiceServiceEnd_Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_End")) {// 停止播放音频
				Log.i("mediaPlayer", "VoiceURL=" + intent.getStringExtra("VoiceURL"));
				// Only an End broadcast whose VoiceIdentityID equals this alarm's ExceptionID
				// resets the controls.
				if (intent.getStringExtra("VoiceIdentityID").equals(
						String.valueOf(warmModel.ExceptionID))) {// 停止播放音频，按钮开关也要恢复关闭状态
					Log.i("mediaPlayer", "SameVoiceURL=" + intent.getStringExtra("VoiceURL"));
					// setChecked(false) fires the checkbox listener, which cancels the timer and
					// stops the service.
					start_CheckBox.setChecked(false);
					seekBarZhi = 0;
				}
			}else if (action.equals("com.PelteRa.GarteVio_Baidu.NoticeVoiceService_Start")) {// 开始播放音频
				Log.i("mediaPlayer", "接收到VoiceURL=" + intent.getStringExtra("VoiceURL"));
				// Every Start broadcast creates a new Timer that adds 10 each second, in place of
				// the one before.
				try{
					timer.cancel();
				}catch (Exception ex) {
				}
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						seekBarZhi = seekBarZhi + 10;
						Message message = new Message();
						message.what = 100;
						handler.sendMessage(message);
					}
				};
				// The first tick runs at once and then every 1000 ms on the Timer thread, so the
				// UI is only touched through the handler.
				timer.schedule(task, 0, 1000);
			}
		}
	}
	
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// The first tick is at 0 s, so twelve ticks reach exactly 120 after about 11 seconds;
        	// the test is for equality with 120.
        	if(seekBarZhi==120){//进度到120时停止计时
        		try{
					timer.cancel();
					task.cancel();
				}catch (Exception ex) {
				}
        	}
        	// Runs on the thread that created the handler, here the activity's main thread, so the
        	// seek bar can be updated safely.
        	seekBar.setProgress(seekBarZhi);
        }
    };
    
    //查询是否有本地语音文件，有则播放本地文件(LocalFile)，否则播放URL
  	class AsyncTaskGetAudionByName extends AsyncTask<Integer, Integer, Boolean> {
  		@Override
  		protected Boolean doInBackground(Integer... params) {
  			// The directory scan is done here to keep disk access off the main thread.
  			fileAudioName = String.valueOf(warmModel.ExceptionID);
  			if (GetAudionByName(fileAudioName)) {
  				VoiceType = 4;//LocalFile
  			}else{
  				VoiceType = 3;//URL,
  			}
  			return true;
  		}

  		@Override
  		protected void onPostExecute(Boolean result) {
  			// Only the second parameter, VoiceType, is read by the next task.
  			new AsyncNoticeVoiceService().execute
  			(0,VoiceType);//开始播放
  		}
  	}
	
  	//根据VoiceType确定开始音频的播放参数
	class AsyncNoticeVoiceService extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			Intent intent = new Intent(context, NoticeVoiceService.class);
			try {
				// Any clip already playing is stopped first, so only one plays at a time.
				stopService(intent);
			} catch (Exception ex) {
			}
			intent.putExtra("IdentityID", fileAudioName);
			// Local files take priority: the path comes from ToolClass for this device and clip,
			// while type 3 passes the model's filePath.
			if (params[1] == 4) {//播放本地语音文件，优先级最高
				intent.putExtra("VoiceType", "LocalFile");
				intent.putExtra(
						"URL",
						new ToolClass().getVoiceFilePath(String.valueOf(globalVariablesp.getInt("DeviceID", -1)),fileAudioName)
						);
			} else if (params[1] == 3) {//URL
				intent.putExtra("VoiceType", "URL");
				intent.putExtra("URL", warmModel.filePath);
			}
			startService(intent);
			return "";
		}

		@Override
		protected void onPostExecute(String resultString) {

		}
	}

	@Override
	protected void onPause() {
		// This pairs with the registration in onResume. The service is stopped here too, so no
		// clip keeps playing after the user leaves the screen.
		unregisterReceiver(noticeVoiceServiceEnd_Receiver);
		try {
			asyncGetAddressByLatlng.cancel(true);
		} catch (Exception ex) {
		}
		try {
			Intent intent = new Intent(context, NoticeVoiceService.class);
			context.stopService(intent);
		} catch (Exception ex) {
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		registerReceiver(noticeVoiceServiceEnd_Receiver, filter);
		super.onResume();
	}
}
