/*
 * Replays a device's stored location history on a Baidu map, one point per timer tick, with a
 * popup showing each point's number, the device name and the point's time. The date pickers and
 * the Play box reset the playback state and start an AsyncTaskGetDeviceHistory fetch that ends at
 * the time shown in endTimeText. Its onPostExecute stores the result in GetDeviceHistoryList and,
 * for a fresh load, starts a Timer. Each TimerTask tick passes through handler to UIChangedHandler
 * on the main thread, which draws the next point of the current batch. Halfway through a batch it
 * prefetches the next period, starting from that batch's last date. The Timer, the three lists,
 * the two counters and isUserCheck are shared by all these paths, and the chosen speed persists in
 * the "globalvariable" preferences.
 */
package com.GarteVio.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.GetDevicesHistoryDAL;
import com.GarteVio.Model.DeviceHistoryModel;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.DatePicker_PopView;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * Activity whose fields are shared by view listeners, timer ticks and fetch results; apart from
 * the TimerTask bodies and doInBackground, all of these run on the main thread.
 */
@SuppressLint("ResourceAsColor")
public class DevicesHistoryActivity extends Activity {
	
	private TextView TittleTxt;
	private ImageView BackBtn;
	private MapView mapView;//百度地图对象
	private MapController mapController;//百度地图控制对象
	private ProgressDialog mProgressDialogSend;
	private List<GeoPoint> geoPointList;//坐标点集合
	private SharedPreferences globalvariablesp;
	private GetDevicesHistoryDAL getDevicesHistoryDAL;
	private View mPopupW;
	private TextView popHistoryTime,popDeviceName,popNumber;
	private GraphicsOverlay graphicsOverlay;
	private ItemOverlay itemOverlay;
	/**
	 * GetDeviceHistoryList holds the newest fetched batch until a tick takes it over;
	 * CurrentDrawabledeviceHistoryList is the batch being drawn; AllDeviceHistoryList accumulates
	 * every batch taken over and is what UpdataPopuView indexes, by pointCount during playback and
	 * by tapped item index.
	 */
	private ArrayList<DeviceHistoryModel> GetDeviceHistoryList,CurrentDrawabledeviceHistoryList,AllDeviceHistoryList;
	/**
	 * The task whose result counts: onPostExecute drops results from any other instance, and ticks
	 * wait while this one is RUNNING.
	 */
	private AsyncTaskGetDeviceHistory asyncTaskGetDeviceHistory;
	/**
	 * timeCount is the index of the next point within the current batch, and 0 means nothing has
	 * played since the last reset; pointCount grows by one per tick since the last reset and is
	 * the popup's index into AllDeviceHistoryList.
	 */
	private int timeCount=0,pointCount=0;
	private CheckBox Play_CheckBox;
	private TextView startTimeText,endTimeText,PlayTime,PlaySpeed;
	private Resources res; //资源文件
	private Context context;
	/**
	 * While false, the Play box listener ignores changes, so code can set the box without starting
	 * or stopping playback; every such setChecked call is wrapped in false and then true.
	 */
	private boolean isUserCheck=true;
	private Handler UIChangedHandler;
	/**
	 * Tick period in milliseconds passed to Timer.schedule. The initial 1000 is replaced in
	 * onCreate by the saved value, or 600 if none is saved, and the speed choices store 200, 400,
	 * 600 or 800.
	 */
	private int PlaySpeedGreed=1000;
	/**
	 * timer and task stay null until the first schedule, so every cancel sits in a try block that
	 * swallows the exception a null field would raise.
	 */
	private Timer timer;
	private TimerTask task;
	private DatePicker_PopView datePicker_Pop;
	private PopupWindow SpeedSettingPopupWindow;
	/**
	 * Holds a date only, as "yyyy-MM-dd"; the PlayTime picker opens with it, and an accepted pick
	 * replaces it.
	 */
	private String CurrentTimeString="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because the platform throws if a
		// feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.devicehistory_view);
		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context=this;
		res = getResources();
		// Reading the saved speed here keeps the chosen playback speed across launches.
		PlaySpeedGreed=globalvariablesp.getInt("PlaySpeedGreed", 600);
		UIChangedHandler = new UIChangedHandler();
		geoPointList=new ArrayList<GeoPoint>();
		GetDeviceHistoryList=new ArrayList<DeviceHistoryModel>();
		CurrentDrawabledeviceHistoryList=new ArrayList<DeviceHistoryModel>();
		AllDeviceHistoryList=new ArrayList<DeviceHistoryModel>();
		asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory();
			
		getDevicesHistoryDAL = new GetDevicesHistoryDAL();
		getView();
	}
	
	/**
	 * 初始化UI
	 */
	private void getView() {
		//发送等待框
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage(res.getString(R.string.app_lodingText));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling the loading dialog, for example with Back, also cancels the fetch through
		// bkDislogListener.
		mProgressDialogSend.setOnCancelListener(new bkDislogListener());
		
		
		//地图对象
		mapView = (MapView) findViewById(R.id.deviceHistoryMapview_baidu);
		mapController = mapView.getController();//获取对应的控制对象
		// The zoom is set once; later ticks only pan the map with animateTo.
		mapController.setZoom(16);
		Drawable marker =  getResources().getDrawable(R.drawable.trackingonline_gps);//用于识别的图标
		// One overlay receives a marker item for each drawn point; the GPS drawable is only the
		// default, because each item gets its own marker when it is added.
		itemOverlay=new ItemOverlay(marker, mapView);		
		mapView.getOverlays().add(itemOverlay);
		
		mPopupW = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_history, null);//初始化地图弹出对话
		// The popup is a child of the map placed by MapView.LayoutParams, so UpdataPopuView can
		// later pin it to a GeoPoint; it starts hidden.
		mapView.addView(mPopupW, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.BOTTOM_CENTER));// 添加到地图上
		mPopupW.setVisibility(View.GONE);
		popNumber = (TextView)mPopupW.findViewById(R.id.popNumber); // 点序号
		popHistoryTime = (TextView)mPopupW.findViewById(R.id.popHistoryTime); // 事件
		popDeviceName = (TextView)mPopupW.findViewById(R.id.popDeviceName); // 设备名称

		// graphicsOverlay is cleared on every reload together with itemOverlay.
		graphicsOverlay =new GraphicsOverlay(mapView);//画线图层
		mapView.getOverlays().add(graphicsOverlay);
		
		//页面标题
		TittleTxt=(TextView) findViewById(R.id.main_title_textview_center);
		TittleTxt.setVisibility(View.VISIBLE);
		TittleTxt.setText(res.getString(R.string.History_Title));
		
		//返回按钮
		BackBtn=(ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				finish(); //关闭页面
			}
		});
			
		
		Play_CheckBox=(CheckBox)findViewById(R.id.Play_CheckBox);
		Play_CheckBox.setVisibility(View.VISIBLE);
		// Checked means playing and unchecked means paused; the listener acts only on changes the
		// user makes.
		Play_CheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
	            	Log.i("Play_CheckBox", isChecked+"=isChecked,"+isUserCheck+"=isUserCheck");
	            	// A false isUserCheck means the change came from code, so the listener does
	            	// nothing.
	            	if(isUserCheck)
	            	{
		            	if(isChecked)
		            	{
		            															 
		            		// An empty batch means playback has ended or never started. All state
		            		// is cleared and history is requested again, starting from
		            		// CurrentTimeString, which holds only a date.
		            		if (CurrentDrawabledeviceHistoryList.size()==0) //当前数据已播放完毕，重新获取数据
		            		{
		            			timeCount=0;
		            	    	pointCount=0;
		            	    	
		            	    	graphicsOverlay.removeAll();//清除覆盖物
		            	    	itemOverlay.removeAll();
		            	    	mapView.refresh(); 
		            	    	
		            	    	geoPointList.clear();//全部清空
		            	    	GetDeviceHistoryList.clear();
		            	    	CurrentDrawabledeviceHistoryList.clear();
		            	    	AllDeviceHistoryList.clear();
		            	    			            	    	
		            	    	//获取历史轨迹数据		            	    	
		            	    	asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory();
		            	    	// Each fetch gets its own new cached thread pool, so a fetch never
		            	    	// waits in a queue behind an earlier one.
		            	    	asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(),CurrentTimeString);			            	    	
		            	    	mProgressDialogSend.setMessage(context.getResources().getString(R.string.History_Loading));
								mProgressDialogSend.show();
		            		}				            		
		            		else                       // 当前数据播放未完继续播放
		            		{
			            		try {
			            			// Cancelling the old Timer first keeps two timers from ticking
			            			// at once when Play is pressed while one already exists.
			            			timer.cancel(); //解除定时
			            			task.cancel();
								} catch (Exception e) {
								}				            			
		            			timer=new Timer();
		            		    task=new TimerTask(){
		            					public void run() {
		            					Message message = new Message();
		            					message.what = 100;
		            					handler.sendMessage(message);
		            					}									
		            				};
		            			// A delay of 0 gives the first tick at once, then one every
		            			// PlaySpeedGreed ms. A cancelled TimerTask cannot be scheduled
		            			// again, which is why a new one is built each time.
		            			timer.schedule(task,  0,PlaySpeedGreed);
		            		}				            											
		            	}
		            	else  //停止播放
		            	{
		            		try {
		            			timer.cancel();
		            			task.cancel();
		            		} catch (Exception e) {
		            		}
		            		// A timeCount of 0 means no point has been drawn since the last reset,
		            		// so unchecking starts a fresh fetch from CurrentTimeString instead of
		            		// only pausing.
		            		if(timeCount==0) //当没有获取到任何数据时
		            		{
		            			asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory();
		            	    	asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(),CurrentTimeString);			            	    	
		            	    	mProgressDialogSend.setMessage(context.getResources().getString(R.string.History_Loading));
								mProgressDialogSend.show();
		            		}			            		
		            	}
	            	}
				}
        });
		
		
		
		startTimeText=(TextView)findViewById(R.id.startTimeText);
		endTimeText=(TextView)findViewById(R.id.endTimeText);
		PlayTime=(TextView)findViewById(R.id.PlayTime); //日期选择按钮
		PlaySpeed=(TextView)findViewById(R.id.PlaySpeed); //点击播放速度
		// Opens the speed popup built by SpeedSettingPopupWindow.
		PlaySpeed.setOnClickListener(new OnClickListener() { //设置播放速度
			public void onClick(View v) {
				SpeedSettingPopupWindow();
			}
		});
		
		//开始播放时间
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd"); 
		// The start field shows today's date with " 00:00"; the end field shows today's date with
		// the current hour and minute.
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间     
		String str = formatter.format(curDate);
		startTimeText.setText(str+" 00:00");
		formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");//结束日期播放时间     
		str = formatter.format(curDate); 
		endTimeText.setText(str);
		
		// endTimeText reads "yyyy-MM-dd HH:mm", so the first 10 characters are the date alone.
		// doInBackground ends every query at the time shown in endTimeText.
		CurrentTimeString=str.substring(0, 10);
		// Date-only picker: an accepted pick resets everything and reloads from midnight of that
		// date up to the end time.
		PlayTime.setOnClickListener(new OnClickListener() { //点击日期选择按钮
			public void onClick(View v) {	
				try {
        			// Playback stops before the picker opens, so no tick draws while the user is
        			// picking.
        			timer.cancel(); //停止播放
        			task.cancel();
				} catch (Exception e) {
				}					 
		    		  			   
		    	datePicker_Pop = new DatePicker_PopView(DevicesHistoryActivity.this, CurrentTimeString);
		    	datePicker_Pop.showAtLocation(TittleTxt, Gravity.BOTTOM, 0, 0);
		    	//监听pop窗口关闭
		    	datePicker_Pop.setOnDismissListener(new OnDismissListener() {
					public void onDismiss() {
						// The picker's choice is read back from the DatePickerTime preference; an
						// empty string means nothing was picked, and the dismiss then does
						// nothing.
						boolean isNothingPicked=globalvariablesp.getString("DatePickerTime", "").equals("");
						try {
							if(!isNothingPicked)
							{
								Date curDate =  new Date(System.currentTimeMillis());//获取当前时间 
								DateFormat df = new SimpleDateFormat("yyyy-MM-dd"); 
								Calendar selectdate = Calendar.getInstance(); 
								Calendar currentdate = Calendar.getInstance(); 
								// If parsing fails, the ParseException is ignored and each
								// Calendar keeps the current instant it was created with.
								try {
									selectdate.setTime(df.parse(globalvariablesp.getString("DatePickerTime", "")));
									// Formatting and then parsing the current date drops the time
									// of day, leaving midnight today, so today itself passes the
									// "not after today" test.
									currentdate.setTime(df.parse(df.format(curDate)));
								} catch (ParseException e) {
								} 
			    				Calendar beforeTwoMonth = Calendar.getInstance();
			    				// beforeTwoMonth keeps the current time of day while the pick sits
			    				// at midnight, so a date exactly two months back falls before it
			    				// and is rejected, unless it is exactly midnight now; the
			    				// following day passes.
			    				beforeTwoMonth.add(Calendar.MONTH,-2); 
			    				
			    				if(selectdate.compareTo(currentdate)>0)
			    				{
			    					TipsAlertDialog(res.getString(R.string.History_Tips_EndTimeMoreThanCurrentTime));
			    				}
			    				else if(selectdate.compareTo(beforeTwoMonth)<0)
			    				{
			    					TipsAlertDialog(res.getString(R.string.History_Tips_EndTimeMoreThanBeforeTwoMonthTime));
			    				}
			    				else
			    				{
			    					CurrentTimeString=globalvariablesp.getString("DatePickerTime", "");
			    					
			    					// Checking the box quietly marks playback as active without
			    					// running the listener's own fetch, which would duplicate the
			    					// one started below.
			    					isUserCheck=false;
				            		Play_CheckBox.setChecked(true);
				            		isUserCheck=true;
				            	
				                	timeCount=0;
				                	pointCount=0;
	
				            	    	
				                	graphicsOverlay.removeAll();//清除覆盖物
				                	itemOverlay.removeAll();
				                	mapView.refresh(); 
		
				                	geoPointList.clear();//全部清空
				                	GetDeviceHistoryList.clear();
				                	CurrentDrawabledeviceHistoryList.clear();
				                	AllDeviceHistoryList.clear();
				                
				                	//获取历史轨迹数据		            	    	
				                	asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory();
				                	// This reload starts at midnight of the picked date and ends
				                	// at the time shown in endTimeText.
				                	asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(),CurrentTimeString+" 00:00");			            	    	
				                	mProgressDialogSend.setMessage(context.getResources().getString(R.string.History_Loading));
				                	mProgressDialogSend.show();
			    				}				                											
							}
						} catch (Exception e) {}
					}
				}); 				
			}
		});
		startTimeText.setOnClickListener(new OnClickListener() { //点击开始日期选择按钮
			public void onClick(View v) {	
				try {
        			timer.cancel(); //停止播放
        			task.cancel();
				} catch (Exception e) {
				}					 
		    		  			   
		    	// The picker is seeded with the start field's "yyyy-MM-dd HH:mm" text, and the
		    	// pick is parsed in that same minute format.
		    	datePicker_Pop = new DatePicker_PopView(DevicesHistoryActivity.this, startTimeText.getText().toString());
		    	datePicker_Pop.showAtLocation(TittleTxt, Gravity.BOTTOM, 0, 0);
		    	//监听pop窗口关闭
		    	datePicker_Pop.setOnDismissListener(new OnDismissListener() {
					public void onDismiss() {
						boolean isNothingPicked=globalvariablesp.getString("DatePickerTime", "").equals("");
						try {
							if(!isNothingPicked)
							{
								DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
								Calendar selectdate = Calendar.getInstance(); 
								Calendar enddate = Calendar.getInstance(); 
								try {
									selectdate.setTime(df.parse(globalvariablesp.getString("DatePickerTime", "")));
									enddate.setTime(df.parse(endTimeText.getText().toString()));
								} catch (ParseException e) {
								} 
			    				// The start may equal the end; only a start after the end is
			    				// refused.
			    				int result=selectdate.compareTo(enddate); 
			    				
			    				if(result<=0)
			    				{
			    					// The accepted start is written to the field first, because
			    					// the fetch below reads its start from this text.
			    					startTimeText.setText(globalvariablesp.getString("DatePickerTime", ""));
				                	
				                	isUserCheck=false;
				            		Play_CheckBox.setChecked(true);
				            		isUserCheck=true;
				            	
				                	timeCount=0;
				                	pointCount=0;	            	    	
	
				                	graphicsOverlay.removeAll();//清除覆盖物
				                	itemOverlay.removeAll();
				                	mapView.refresh(); 
				                	
				                	geoPointList.clear();//全部清空
				                	GetDeviceHistoryList.clear();
				                	CurrentDrawabledeviceHistoryList.clear();
				                	AllDeviceHistoryList.clear();
				                	//获取历史轨迹数据		            	    	
				                	asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory();
				                	// The start field's text is the query start; doInBackground
				                	// takes the end from endTimeText.
				                	asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(),startTimeText.getText().toString().trim());			            	    	
				                	mProgressDialogSend.setMessage(context.getResources().getString(R.string.History_Loading));
				                	mProgressDialogSend.show();
			    				}
			    				else
			    				{
			    					TipsAlertDialog(res.getString(R.string.History_Tips_StartTimeMoreThanEndTime));
			    				}				                											
							}
						} catch (Exception e) {}
					}
				}); 				
			}
		});
		
		endTimeText.setOnClickListener(new OnClickListener() { //点击结束日期选择按钮
			public void onClick(View v) {	
				try {
        			timer.cancel(); //停止播放
        			task.cancel();
				} catch (Exception e) {
				}					 
		    		  			   
		    	datePicker_Pop = new DatePicker_PopView(DevicesHistoryActivity.this, endTimeText.getText().toString());
		    	datePicker_Pop.showAtLocation(TittleTxt, Gravity.BOTTOM, 0, 0);
		    	//监听pop窗口关闭
		    	datePicker_Pop.setOnDismissListener(new OnDismissListener() {
					public void onDismiss() {
						// As in the other pickers, an empty DatePickerTime means nothing was
						// picked.
						boolean isNothingPicked=globalvariablesp.getString("DatePickerTime", "").equals("");
						try {
							if(!isNothingPicked)
							{
								Date curDate =  new Date(System.currentTimeMillis());//获取当前时间 
								DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
								Calendar selectdate = Calendar.getInstance(); 
								Calendar startdate = Calendar.getInstance(); 
								Calendar currentdate = Calendar.getInstance();
								try {
									selectdate.setTime(df.parse(globalvariablesp.getString("DatePickerTime", "")));
									startdate.setTime(df.parse(startTimeText.getText().toString()));
									// Formatting and parsing with the minute format cuts the
									// seconds off now, so an end equal to the current minute is
									// still accepted.
									currentdate.setTime(df.parse(df.format(curDate)));
								} catch (ParseException e) {
								} 
			    				
			    				if(selectdate.compareTo(currentdate)>0)
			    				{
			    					TipsAlertDialog(res.getString(R.string.History_Tips_EndTimeMoreThanCurrentTime));
			    				}
			    				else if(selectdate.compareTo(startdate)<0)
			    				{
			    					TipsAlertDialog(res.getString(R.string.History_Tips_EndTimeLessThanStartTime));
			    				}
			    				else
			    				{
			    					// The new end is written before the fetch, because
			    					// doInBackground reads endTimeText for the query end.
			    					endTimeText.setText(globalvariablesp.getString("DatePickerTime", ""));
				                	
				                	isUserCheck=false;
				            		Play_CheckBox.setChecked(true);
				            		isUserCheck=true;
				            	
				                	timeCount=0;
				                	pointCount=0;	            	    	
	
				            	    graphicsOverlay.removeAll();//清除覆盖物
				            	    itemOverlay.removeAll();
				            	    mapView.refresh(); 
				            	    
				                	geoPointList.clear();//全部清空
				                	GetDeviceHistoryList.clear();
				                	CurrentDrawabledeviceHistoryList.clear();
				                	AllDeviceHistoryList.clear();
				                	//获取历史轨迹数据		            	    	
				                	asyncTaskGetDeviceHistory=new AsyncTaskGetDeviceHistory();
				                	// Even after the end changes, the reload starts from the start
				                	// field, so the whole range is fetched again.
				                	asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(),startTimeText.getText().toString().trim());			            	    	
				                	mProgressDialogSend.setMessage(context.getResources().getString(R.string.History_Loading));
				                	mProgressDialogSend.show();
			    				}
			    				        											
							}
						} catch (Exception e) {}
					}
				}); 				
			}
		});	
	}
	
	//点击播放速度 弹出框
		
		   public void SpeedSettingPopupWindow(){
	        	// Shows a popup of four speeds plus Cancel, with the saved one highlighted.
	        	// Picking a speed saves it, sets PlaySpeedGreed and restarts the timer at the new
	        	// period, but only while playback is on.
	        	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);//用于加载布局
			    View menuView = inflater.inflate(R.layout.history_speed_setting_popview, null, true);
	        	
			    TextView PlaySpeed_Rapidly=(TextView)menuView.findViewById(R.id.PlaySpeed_Rapidly); //疾速
				TextView PlaySpeed_Faster=(TextView)menuView.findViewById(R.id.PlaySpeed_Faster); //快速
				TextView PlaySpeed_GeneralDefult=(TextView)menuView.findViewById(R.id.PlaySpeed_GeneralDefult); //普通
				TextView PlaySpeed_Slow=(TextView)menuView.findViewById(R.id.PlaySpeed_Slow); //慢速
				TextView Cancel=(TextView)menuView.findViewById(R.id.Cancel); //取消
				
				//判断默认 播放设置
				int speedGreed=globalvariablesp.getInt("PlaySpeedGreed", 600);			
				if (speedGreed == 200) {
					PlaySpeed_Rapidly.setTextColor(context.getResources().getColor(R.color.Color_White));
					PlaySpeed_Rapidly.setBackgroundColor(context.getResources().getColor(R.color.Custom_Blue));
				} else if (speedGreed == 400) {
					PlaySpeed_Faster.setTextColor(context.getResources().getColor(R.color.Color_White));
					PlaySpeed_Faster.setBackgroundColor(context.getResources().getColor(R.color.Custom_Blue));
				} else if (speedGreed == 600) {
					PlaySpeed_GeneralDefult.setTextColor(context.getResources().getColor(R.color.Color_White));
					PlaySpeed_GeneralDefult.setBackgroundColor(context.getResources().getColor(R.color.Custom_Blue));

				} else if (speedGreed == 800) {
					PlaySpeed_Slow.setTextColor(context.getResources().getColor(R.color.Color_White));
					PlaySpeed_Slow.setBackgroundColor(context.getResources().getColor(R.color.Custom_Blue));
				}
				
				//取消关闭POP
				Cancel.setOnClickListener(new OnClickListener(){
		     		public void onClick(View v) {		     			  
		     			// Cancel closes the popup without changing the speed.
		     			SpeedSettingPopupWindow.dismiss();
		     		}
		     	});
				
				//疾速
				PlaySpeed_Rapidly.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// commit writes the preference synchronously, so onCreate and both speed
						// menus read 200 from then on.
						globalvariablesp.edit().putInt("PlaySpeedGreed", 200).commit();
						PlaySpeedGreed = 200;

						try {
							timer.cancel(); // 重置定时
							task.cancel();
						} catch (Exception e) {
						}
						// A new Timer and task replace the cancelled ones even when playback is
						// paused; they are scheduled only while the Play box is checked, and the
						// Play listener later cancels and replaces them.
						timer = new Timer();
						task = new TimerTask() {
							public void run() {
								Message message = new Message();
								message.what = 100;
								handler.sendMessage(message);
							}
						};

						if (Play_CheckBox.isChecked()) {
							timer.schedule(task, 0, PlaySpeedGreed);
						}

						SpeedSettingPopupWindow.dismiss();
					}
				});
				
				//快速
				PlaySpeed_Faster.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						globalvariablesp.edit().putInt("PlaySpeedGreed", 400).commit();
						PlaySpeedGreed = 400;

						try {
							timer.cancel(); // 重置定时
							task.cancel();
						} catch (Exception e) {
						}
						timer = new Timer();
						task = new TimerTask() {
							public void run() {
								Message message = new Message();
								message.what = 100;
								handler.sendMessage(message);
							}
						};

						if (Play_CheckBox.isChecked()) {
							timer.schedule(task, 0, PlaySpeedGreed);
						}

						SpeedSettingPopupWindow.dismiss();
					}
				});
				
				//普通
				PlaySpeed_GeneralDefult.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						globalvariablesp.edit().putInt("PlaySpeedGreed", 600).commit();
						PlaySpeedGreed = 600;

						try {
							timer.cancel(); // 重置定时
							task.cancel();
						} catch (Exception e) {
						}
						timer = new Timer();
						task = new TimerTask() {
							public void run() {
								Message message = new Message();
								message.what = 100;
								handler.sendMessage(message);
							}
						};

						if (Play_CheckBox.isChecked()) {
							timer.schedule(task, 0, PlaySpeedGreed);
						}

						SpeedSettingPopupWindow.dismiss();
					}
				});
				
				//慢速
				PlaySpeed_Slow.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						globalvariablesp.edit().putInt("PlaySpeedGreed", 800).commit();
						PlaySpeedGreed = 800;

						try {
							timer.cancel(); // 重置定时
							task.cancel();
						} catch (Exception e) {
						}
						timer = new Timer();
						task = new TimerTask() {
							public void run() {
								Message message = new Message();
								message.what = 100;
								handler.sendMessage(message);
							}
						};

						if (Play_CheckBox.isChecked()) {
							timer.schedule(task, 0, PlaySpeedGreed);
						}

						SpeedSettingPopupWindow.dismiss();
					}
				});	
				
				// 创建一个PopuWindow对象
				SpeedSettingPopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
				// On older platform versions a PopupWindow closes on an outside touch only when it
				// has a background drawable, which is why an empty BitmapDrawable is set.
				SpeedSettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置PopuWindow的背景
				SpeedSettingPopupWindow.setFocusable(true);// 设置PopuWindow是否能响应焦点
				SpeedSettingPopupWindow.setTouchable(true);// 设置PopuWindow是否能响应触摸事件
				SpeedSettingPopupWindow.setOutsideTouchable(true); // 设置PopuWindow是否在范围之外也响应事件
				// The title view supplies only the window token; Gravity.CENTER places the popup
				// in the middle of the screen.
				SpeedSettingPopupWindow.showAtLocation(TittleTxt,Gravity.CENTER, 0, 0); // 设置PopuWindow的显示位置
				SpeedSettingPopupWindow.update(); // 刷新PopuWindow

		}

	//点击播放速度 选择对话框
	public void showSpeedDialog()
    {    	
    	// Alternative speed picker shown as a single-choice dialog; item indexes 0 to 3 map to
    	// 200, 400, 600 and 800 ms.
    	final String hItems[] = new String[]{context.getResources().getString(R.string.History_PlaySpeed_Rapidly)
    			,context.getResources().getString(R.string.History_PlaySpeed_Faster)
    			,context.getResources().getString(R.string.History_PlaySpeed_GeneralDefult)
    			,context.getResources().getString(R.string.History_PlaySpeed_Slow)
    			};
    	
    	//当前播放速度设置
    	int selectItem=1;
    	
    	// An unknown saved value keeps selectItem at 1, so the second item is preselected.
    	switch (globalvariablesp.getInt("PlaySpeedGreed", 600)) {
		case 200:
			selectItem=0;
			break;
		case 400:
			selectItem=1;
			break;
		case 600:
			selectItem=2;
			break;
		case 800:
			selectItem=3;
			break;
		default:
			break;
		}
    	
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(context.getResources().getString(R.string.History_PlaySpeed));
	    builder.setSingleChoiceItems(hItems,selectItem, new DialogInterface.OnClickListener()
	    {
	    	public void onClick(DialogInterface dialog, int item) 
	        {
	    		//判断当前是否正在播放
	    		if(Play_CheckBox.isChecked())
	    		{
	    			// A choice takes effect only while playing; when paused, the dialog closes and
	    			// the saved speed stays unchanged.
	    			switch (item) { 	
		        	case 0://疾速
		        		globalvariablesp.edit().putInt("PlaySpeedGreed", 200).commit();
	        			PlaySpeedGreed=200;		        		
		        	    break;
		        	case 1://快速
		        		globalvariablesp.edit().putInt("PlaySpeedGreed", 400).commit();
	        			PlaySpeedGreed=400;		        		
		        	    break;
					case 2://普通
						globalvariablesp.edit().putInt("PlaySpeedGreed", 600).commit();
	        			PlaySpeedGreed=600;
	        			break;
	        		case 3://慢速
	        			globalvariablesp.edit().putInt("PlaySpeedGreed", 800).commit();
	        			PlaySpeedGreed=800;  
	        			break;
					default:
						break;
					}
	    			
	    			try {
	        			timer.cancel(); //重置定时
	        			task.cancel();
					} catch (Exception e) {
					}			    			
	        		timer=new Timer();
	        		task=new TimerTask(){
	        			public void run() {
	        			Message message = new Message();
	        			message.what = 100;
	        			handler.sendMessage(message);
	        			}
	        	    };
	        		// The replacement timer starts ticking at once at the new period.
	        		timer.schedule(task,  0,PlaySpeedGreed);
	    		}
	    		
        		dialog.cancel();
	        }
	    });
	    builder.show();
    }
	
	/**
	 * 更新设备信息
	 * @param SelectPoint 点击序号
	 */
	public void UpdataPopuView(int SelectPoint)
    {
		// SelectPoint is a 0-based index into AllDeviceHistoryList; an index past its end throws
		// IndexOutOfBoundsException, which UIChangedHandler's try block catches when the call
		// comes from a tick.
		DeviceHistoryModel deviceHistoryModel = AllDeviceHistoryList.get(SelectPoint);
		
        //判断在路线图上选的定位点 
		int latitude=(int) (Double.parseDouble(deviceHistoryModel.lat)*1e6); 
		// GeoPoint takes integer micro-degrees, so each decimal-degree string is multiplied by 1e6
		// and truncated; for example "30.5" becomes 30500000.
		int longitude=(int) (Double.parseDouble(deviceHistoryModel.lng)*1e6); 
		GeoPoint  geoPoint = new GeoPoint(latitude, longitude);//位置对象
		
		//定义Geo坐标弹出 弹出位置
		MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW.getLayoutParams();
        
		geoLp.x = 0;
        geoLp.y = 0;
        geoLp.point = geoPoint;
        // Lifting the popup by the marker image's height keeps it above the marker instead of
        // covering it, since the popup is anchored at its bottom centre to the point.
        geoLp.y -= getResources().getDrawable(R.drawable.historymark).getIntrinsicHeight();
        
        mapView.updateViewLayout(mPopupW, geoLp);
        mPopupW.setVisibility(View.VISIBLE);

        //移动到选中点
        mapController.animateTo(geoPoint);
        mapView.refresh();      
        
        //赋值
        popNumber.setText(SelectPoint+1+"");
        popDeviceName.setText(globalvariablesp.getString("DeviceName", ""));
        popHistoryTime.setText(deviceHistoryModel.date);
    }
	
	//提示框
	public void TipsAlertDialog(String TipsString)
	{
		// setCancelable(false) means Back cannot close the tip; only the Confirm button closes it,
		// and its empty listener still lets the dialog dismiss by default.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(TipsString);//提示信息
		builder.setTitle(context.getResources().getString(R.string.app_Tips));//标题
		builder.setPositiveButton(context.getResources().getString(R.string.app_Confirm), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which ){}//点击关闭对话框
		});
		
		builder.create().show();//显示对话框
		builder.create().dismiss();
	}
	
	/**
     * 绘制两点之间的线段
     * @param beginPoint 起点
     * @param endPoint 终点
     */
    public Graphic drawLine(GeoPoint beginPoint,GeoPoint endPoint) 
    {
        // Builds a two-point polyline graphic from beginPoint to endPoint in green (RGB 0x54,
        // 0xB3, 0x31) with alpha 180 of 255 and width 5; the graphic is only built and returned
        // here, not added to any overlay.
        Geometry lineGeometry = new Geometry();
        // 设定轨迹点坐标
        
         GeoPoint[] linePoints = new GeoPoint[2];         
         linePoints[0] = beginPoint;
         linePoints[1] = endPoint;
         
        lineGeometry.setPolyLine(linePoints);
        // 设定样式
        Symbol lineSymbol = new Symbol();
        Symbol.Color lineColor = lineSymbol.new Color();
        lineColor.red = 0x54;
        lineColor.green = 0xB3;
        lineColor.blue = 0x31;
        lineColor.alpha = 180;
        lineSymbol.setLineSymbol(lineColor, 5);
        // 生成Graphic对象
        Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
        return lineGraphic;
    }
	 
    /**
     * Runs when the loading dialog is cancelled: it cancels the current fetch and, if no batch has
     * ever been taken in, quietly unchecks Play so the box matches the idle state.
     */
    class bkDislogListener implements
            android.content.DialogInterface.OnCancelListener {

        public void onCancel(DialogInterface dialog) {
        	// cancel(true) may interrupt the background thread, and a cancelled AsyncTask gets
        	// onCancelled instead of onPostExecute, so its result is never applied.
        	asyncTaskGetDeviceHistory.cancel(true);
        	if(AllDeviceHistoryList.size()==0)
			{  				
  				isUserCheck=false;
  				Play_CheckBox.setChecked(false);
  				isUserCheck=true;
			}
        }
    }
	
	 /**
	  * onPause cancels the Timer, so this restarts ticking when playback was on and a batch is
	  * still loaded; without it the replay would stay frozen while Play shows checked.
	  */
	 @Override
	    protected void onResume() {
		 mapView.onResume();
		 mapView.setVisibility(View.VISIBLE);
		 if (Play_CheckBox.isChecked()&&CurrentDrawabledeviceHistoryList.size()!=0) {
			 timer=new Timer();
	    	    task=new TimerTask(){
					public void run() {
					Message message = new Message();
					message.what = 100;
					handler.sendMessage(message);
					}									
				};
				timer.schedule(task,  0,PlaySpeedGreed);	
	        }		 
		 
	     super.onResume();
	    }
	    
	    /**
	     * Ticks stop and the map is hidden before the map itself is paused.
	     */
	    @Override
	    protected void onPause() {
	    	try {
    			timer.cancel(); //重置定时
    			task.cancel();
			} catch (Exception e) {
			}
	    	mapView.setVisibility(View.INVISIBLE);    
	    	mapView.onPause();	    	
	        super.onPause();
	    }
	    
	    /**
	     * Cancelling here keeps a pending tick from reaching the handlers after the map is
	     * destroyed.
	     */
	    @Override
	    protected void onDestroy() {
	    	try {
    			timer.cancel(); //重置定时
    			task.cancel();
			} catch (Exception e) {
			}
	    	mapView.destroy();
	        super.onDestroy();
	    }
	
	/**
	 * Overlay of the drawn points: tapping a marker shows its popup, and tapping elsewhere on the
	 * map hides it.
	 */
	public class ItemOverlay extends ItemizedOverlay {		
		public ItemOverlay(Drawable defaultMarker, MapView mapView) {			
			super(defaultMarker, mapView);
		}
		
		@Override
		public boolean onTap(int index) {
    		// The tapped item's index is used directly as the index into AllDeviceHistoryList.
    		UpdataPopuView(index);
    		
       		return true;
        }

        @Override
        public boolean onTap(GeoPoint pt, MapView mMapView) {
        	if (mPopupW != null) {
        		mPopupW.setVisibility(View.GONE);             
            }
            // Returning false leaves the tap unconsumed, so the map still handles it.
            return false;
        }
	}	

	/**
	 * Timer threads must not touch views, so each TimerTask sends what=100 here. This Handler is
	 * created on the main thread with the activity, and it forwards an empty message to
	 * UIChangedHandler, whose handleMessage draws one point.
	 */
	Handler handler = new Handler() { //接收消息队列 并响应
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			UIChangedHandler.sendMessage(UIChangedHandler.obtainMessage());
			break;
			}
	super.handleMessage(msg);
	}
	};
	
	/**
	 * 逐点播放历史轨迹
	 */
	class UIChangedHandler extends Handler {//更新页面数据
		/**
		 * Each call draws at most one point. Any exception is caught and printed, which aborts the
		 * rest of that tick, including the counter increments.
		 */
		public void handleMessage(Message msg) {	            	            
			try {
				// A batch switch happens when nothing is loaded yet or every point of the
				// current batch has been drawn. While a fetch is still running the tick only waits
				// for it. The waiting batch is appended to AllDeviceHistoryList,
				// but it becomes the playing batch only if it has more than 2 points; otherwise
				// the current list stays empty and this tick takes the end-of-playback branch.
				if (CurrentDrawabledeviceHistoryList.size()==0||timeCount == CurrentDrawabledeviceHistoryList.size()) {//从新加载数据 合并控制
					// The prefetch runs on its own thread while ticks keep firing; returning here
					// leaves timeCount at the batch end, so every tick checks again until the
					// fetch finishes.
					if(asyncTaskGetDeviceHistory.getStatus()==AsyncTask.Status.RUNNING)
						return;//等待预取数据返回
					AllDeviceHistoryList.addAll(GetDeviceHistoryList);
										
					CurrentDrawabledeviceHistoryList.clear();
					if(GetDeviceHistoryList.size()>2)
						CurrentDrawabledeviceHistoryList.addAll(GetDeviceHistoryList);//保存当前数据

					// timeCount restarts at 0 for the new batch, while pointCount keeps counting
					// across batches.
					timeCount = 0;				
					GetDeviceHistoryList.clear();// 清空
				}			    	                            
					
				if (timeCount<CurrentDrawabledeviceHistoryList.size()) {// 播放当前点

					 // timeCount is below the batch size here, so the get stays in range.
					 DeviceHistoryModel deviceHistoryModel = CurrentDrawabledeviceHistoryList.get(timeCount);//获取最新数据
	    					
					 //根据数据类型选择图标
					 Drawable marker;
					 // A dataType of "2" after trimming selects the LBS marker; every other value,
					 // blank included, gets the GPS marker.
					 if(deviceHistoryModel.dataType.trim().equals("2"))
							marker =  getResources().getDrawable(R.drawable.trackingonline_lbs);
					 else
							marker =  getResources().getDrawable(R.drawable.trackingonline_gps);
						
					 
	    			 //当前新数据点
					 int latitude=(int) (Double.parseDouble(deviceHistoryModel.lat)*1e6); 
					 int longitude=(int) (Double.parseDouble(deviceHistoryModel.lng)*1e6); 
			         GeoPoint  geoPoint = new GeoPoint(latitude, longitude);//位置对象
			         OverlayItem overlayItem = new OverlayItem(geoPoint,"","");
			         overlayItem.setMarker(marker);

			        // 添加地图覆盖物
			         itemOverlay.addItem(overlayItem);

			         // After the redraw, UpdataPopuView pins the popup to AllDeviceHistoryList at
			         // pointCount and pans there, then animateTo pans to the point just drawn.
			         mapView.refresh();        
			         
			         //显示弹出窗口
			         UpdataPopuView(pointCount);
			         
			         //移动地图
			         mapController.animateTo(geoPoint);
				}
				else // 已获取最新数据并贴图完毕 
				{
					// After the last point the box is unchecked quietly and the timer stopped.
					// The batch is then empty, so the next tap on Play starts a fresh fetch.
					isUserCheck=false;
	        		// Stopping the timer here means no further ticks arrive until Play is pressed
	        		// again.
	        		Play_CheckBox.setChecked(false);
	        		isUserCheck=true;
	        		try {
	        			timer.cancel();
	        			task.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					TipsAlertDialog(res.getString(R.string.History_PlayEnd));//播放结束
				}

				// The division is done in integers before Math.ceil, so ceil has no effect. A
				// 7-point batch gives 7/2 = 3, and the prefetch starts when timeCount is 3, right
				// after the fourth point is drawn. The new task replaces
				// asyncTaskGetDeviceHistory, so its result is the one onPostExecute keeps.
				if (timeCount == (int)Math.ceil(CurrentDrawabledeviceHistoryList.size()/2)&&CurrentDrawabledeviceHistoryList.size()>0) // 播放到一半时预取后续数据
				{
					asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
					asyncTaskGetDeviceHistory.executeOnExecutor(Executors.newCachedThreadPool(),CurrentDrawabledeviceHistoryList.get(CurrentDrawabledeviceHistoryList.size()-1).date);			            	    	
					
				}
				// Both counters advance after every tick, the end-of-playback branch included.
				timeCount++;
				pointCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
	
	/**
	 * 异步获取查询设备历史数据
	 *
	 */
	class AsyncTaskGetDeviceHistory extends AsyncTask<String, Integer, String>{
		private GetDevicesHistoryDAL getDevicesHistoryDAL;
		
		@Override
		protected String doInBackground(String... params) {
			// onPostExecute reads returnstate and the returned list from this task's own field.
			getDevicesHistoryDAL = new GetDevicesHistoryDAL();
			int IsShowLBS;
			// The ShowLBSCheck preference becomes a 0/1 flag for the query.
			if(globalvariablesp.getBoolean("ShowLBSCheck", false))
				IsShowLBS=1;
			else
				IsShowLBS=0;
			// params[0] is the start. The end is the time shown in endTimeText, and DeviceID
			// falls back to -1 when it is unset.
			return getDevicesHistoryDAL.returnGetDevicesHistory(globalvariablesp.getString("TimeZone", "")
					,globalvariablesp.getInt("DeviceID", -1)
					,params[0]//查询开始时间
					,endTimeText.getText().toString().trim()//查询结束时间
					,IsShowLBS//是否显示LBS定位点
					,globalvariablesp.getString("User_Token", ""));
		}

        @Override
        protected void onPostExecute(String result) {

        	// A fetch that a newer one has replaced, such as a prefetch for an earlier period, is dropped.
        	if(this!=asyncTaskGetDeviceHistory)
        		return;
        	// The string "NetworkError" marks a failed request; any other result is judged by the
        	// DAL's returnstate, and Constant.State_10000 takes the success branch.
        	if(!result.equals("NetworkError"))
	        	if(getDevicesHistoryDAL.returnstate()==Constant.State_10000)
	        	{
	        		// The list is replaced, not merged; during playback it waits here until a tick
	        		// at a batch end moves it into AllDeviceHistoryList.
	        		GetDeviceHistoryList=getDevicesHistoryDAL.returnDeviceHistoryList();
	        		//有数据时开始播放
	        		if(timeCount==0&&GetDeviceHistoryList.size()>0)
	        		{
	        			// A timeCount of 0 means this is a fresh load, so playback starts here.
	        			// For a prefetch, timeCount is already past half of a batch of more than 2
	        			// points, and the running timer picks up the data.
	        			isUserCheck=false;
	                	Play_CheckBox.setChecked(true);
	                	isUserCheck=true;
	                	
	                	timer=new Timer();
	    				task=new TimerTask(){
	    					public void run() {
	    					Message message = new Message();
	    					message.what = 100;
	    					handler.sendMessage(message);
	    					}									
	    				};
	    				timer.schedule(task,  0,PlaySpeedGreed);
	        		}
	        		else if(timeCount==0&&GetDeviceHistoryList.size()==0)//当没有历史数据的时候
	        		{
	        			// A prefetch that returns nothing leaves GetDeviceHistoryList empty, so
	        			// the next batch switch finds no points and playback ends.
	        			TipsAlertDialog(res.getString(R.string.History_Tips_NoData));
	        		}
	        	}
	        	else 
	        	{								
	          		// A failed reply after points are loaded is ignored, and the replay goes on
	          		// with what it already has.
	          		if(AllDeviceHistoryList.size()==0)
	        		{  				
	          			isUserCheck=false;
	          			Play_CheckBox.setChecked(false);
	          			isUserCheck=true;
	      				GetDeviceHistoryList.clear();
	      				TipsAlertDialog(res.getString(R.string.History_Tips_NoData));
	        		}        								
	        	}
        	else
        	{
        		// A network failure likewise shows the toast and unchecks Play only when nothing
        		// has been loaded yet.
        		if(AllDeviceHistoryList.size()==0)
        		{  				
        			isUserCheck=false;
      				Play_CheckBox.setChecked(false);
      				isUserCheck=true;
  					GetDeviceHistoryList.clear();
  					Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
        		}		
        	}      

			// Reached on every path but a dropped fetch, including prefetches that never showed the dialog.
			mProgressDialogSend.dismiss();
        }
	}
}
