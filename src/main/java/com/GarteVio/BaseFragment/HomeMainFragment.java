/*
 * Shows the selected tracked device on a map screen. On creation it fetches the device list in the
 * background and stores it as JSON in shared preferences, then picks a current device and starts a
 * tracking service. Each broadcast from that service is parsed into trackingModel, which drives
 * the car marker, the info popup, an accuracy circle, a trail segment and a background address
 * lookup. A separate command task sends a positioning request to the device, and Handler messages
 * with code 100 step a string state machine kept in OrderMark that shows a timed sequence of tips.
 * The receiver and service are registered in startTrackingService and removed in onPause, while a
 * LocationClient tracks the phone's own position on its own.
 */
package com.GarteVio.BaseFragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Activity.DeviceInformationActivity;
import com.GarteVio.Activity.DevicesHistoryActivity;
import com.GarteVio.Activity.MainSlidingMenuActivity;
import com.GarteVio.Activity.RecordingIntercomActivity;
import com.GarteVio.Activity.WarmSwipeListActivity;
import com.GarteVio.Logic.GetAddressByLatlngDAL;
import com.GarteVio.Logic.GetDeviceListDAL;
import com.GarteVio.Logic.SendCommandDevicesDAL;
import com.GarteVio.Model.DeviceListModel;
import com.GarteVio.Model.TrackingModel;
import com.GarteVio.Util.CaseData;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.TokenExpiredAlertDialog;
import com.GarteVio.Util.TrackingService;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * Most fields are view references filled in by getView(View) during onCreateView; they stay null
 * before that, and the handler, receiver and task callbacks all assume the view already exists.
 */
public class HomeMainFragment extends Fragment{
	
	//总监护日志，位置曲线，精确居于，看录音总按钮
	public RelativeLayout GuardianshipLog_LinearLayout;
	public LinearLayout History_LinearLayout,PrecisePosition_LinearLayout,WatchRecord_LinearLayout;
	
	/**
	 * Toggles satellite imagery on the map through its checked-change listener.
	 */
	public CheckBox MapTypeCheckBox;
	private TextView TittleTxt,Name,Status,Battery,LocationType,LocationTime,LocationType_LBS_Tips;
	private TextView CommunicationTime,OrderSend_Tips,red_circle_bg;
	private ImageView BackBtn,DeviceDetail_Btn;
	public ImageView BatteryImage;
	public TextView BatteryText,TrackingAddressText;
	public ImageView Zoom_Up,Zoom_Down,GetMyLocation,GetCarLocation;
	
	/**
	 * Starts empty in onCreate and is replaced from the stored JSON in GetTrackingCar; onResume
	 * restarts tracking only when this list is non-empty, so the first start comes from the
	 * device-list task instead.
	 */
	public ArrayList<DeviceListModel> deviceListModelList;
	/**
	 * Latest parsed position from the tracking broadcast; it is null until the first broadcast
	 * arrives, and the car-location button and DrawableCarInformation both read it.
	 */
	public TrackingModel trackingModel;
	public AsyncGetAddressByLatlng asyncGetAddressByLatlng;	
	public GetAddressByLatlngDAL getAddressByLatlngDAL;
	private GetDeviceListDAL getDeviceListDAL;
	private AsyncTaskGetDeviceList asyncTaskGetDeviceList;
	
	/**
	 * Shown in onCreate; it is dismissed by every tracking broadcast, by the device-list error
	 * paths and at the end of each command result.
	 */
	private ProgressDialog progressDialog;
	
	private IntentFilter filter;
	private GetTrackingReceiver getTrackingReceiver;
	private SharedPreferences globalVariablesp;
	/**
	 * Device whose trail is being drawn; DrawableCarInformation compares it with the stored
	 * DeviceID to clear the trail when the user switches device. -1 means none chosen yet.
	 */
	private int CurrentDeviceID = -1;

	/**
	 * Info view added as a child of the map and anchored to the car's GeoPoint through
	 * MapView.LayoutParams; the car overlay's tap handlers show and hide it.
	 */
	private View CarInformationPopupWindow;
	/**
	 * CirclegraphicsOverlay holds only the accuracy circle for LBS fixes and is cleared on every
	 * update; graphicsOverlay holds the trail segments and is cleared only on a device switch.
	 */
	private GraphicsOverlay CirclegraphicsOverlay,graphicsOverlay;
	
	private MapView mapView = null;
	private MapController mapController = null;
	private LocationClient mLocClient = null;
	/**
	 * Shared by the location listener, which overwrites its fields on every fix and passes it to
	 * mLocationOverlay; the instance is created in getView just after the overlay's first setData
	 * call, so that first call receives null.
	 */
	private LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public MyLocationOverlay mLocationOverlay = null;
	
	private List<Overlay> overlayList;
	private CarLocationOverlay carOverlay;
	/**
	 * Car positions in arrival order for the current device; only the two newest are used to draw
	 * a segment.
	 */
	private List<GeoPoint> geoPointList;
	/**
	 * Null until the phone gets its first fix from the location client.
	 */
	public GeoPoint MyLocationGeoPoint;
	
	/**
	 * The single pending tip step; each step replaces timer and task, and both are cancelled
	 * before a new command is sent and again in onPause.
	 */
	private Timer timer;
	private TimerTask task;
	
	private Intent TrackingIntent;
	
	
	//继续定位
	private AsyncTaskSendCommandToDevices asyncTaskSendCommandToDevices;
	private SendCommandDevicesDAL sendCommandToDevicesDAL;	
	private PopupWindow SettingPopupWindow;
	/**
	 * State of the command tip sequence, read and advanced by the handler and by the command
	 * task's result. "" means idle; other values include Location, LocationSuccess,
	 * LocationNoRespone, Record, RecordReading, RecordSuccess, RecordSuccess5, RecordSuccess10,
	 * Transmission, RecordNoRespone and DeviceOffLine.
	 */
	private String OrderMark = "";
	
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the fragment;
	 * the timer threads post code 100 here so all tip changes happen on that thread. Each message
	 * hides the tip, then the branch for the current OrderMark shows a text, schedules the next
	 * message and advances OrderMark; when OrderMark matches no branch, the tip simply stays
	 * hidden and the chain stops.
	 */
	Handler handler = new Handler(){   
		  public void handleMessage(Message msg) {   
		   switch (msg.what) {   
		    case 100:
		    	// 按当前 OrderMark 显示提示，并安排下一步
		    	OrderSend_Tips.setVisibility(View.GONE);
		    	
		    	// Positioning got no answer in time: the no-response tip is shown for 10 seconds,
		    	// then OrderMark is reset so that the next message only hides it.
		    	if (OrderMark.equals("Location")) {
		    		OrderSend_Tips.setVisibility(View.VISIBLE);
		    		OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_PrecisePosition_NoRespone));
		    		timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();
			            	message.what = 100;   
			            	handler.sendMessage(message);   
			            }   
			        };
			        timer.schedule(task, 10000);
			        OrderMark = "";
				}else if (OrderMark.equals("LocationSuccess")) {
					OrderSend_Tips.setVisibility(View.VISIBLE);
					OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_PrecisePosition_Success));
					timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();
			            	message.what = 100;   
			            	handler.sendMessage(message);   
			            }   
			        };
			        timer.schedule(task, 2000);
			        OrderMark = "";
				}else if (OrderMark.equals("LocationNoRespone")) {
					OrderSend_Tips.setVisibility(View.VISIBLE);
		    		OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_PrecisePosition_Failure));
		    		timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();
			            	message.what = 100;   
			            	handler.sendMessage(message); 
			            }   
			        };
			        timer.schedule(task, 2000);
			        OrderMark = "";
				}else if (OrderMark.equals("RecordNoRespone")) {
					OrderSend_Tips.setVisibility(View.VISIBLE);
		    		OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_WatchRecord_Failure));
		    		timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();
			            	message.what = 100;   
			            	handler.sendMessage(message); 
			            }   
			        };
			        timer.schedule(task, 2000);
			        OrderMark = "";
				}else if (OrderMark.equals("Record")) {
					OrderSend_Tips.setVisibility(View.VISIBLE);
					OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_WatchRecord_RecordingReadind));
		    		timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();
			            	message.what = 100;   
			            	handler.sendMessage(message);  
			            }   
			        };
			        timer.schedule(task, 8000);
			        OrderMark = "RecordReading";
				}else if (OrderMark.equals("RecordReading")) {
					OrderSend_Tips.setVisibility(View.VISIBLE);
					OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_WatchRecord_Recording));
		    		timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();
			            	message.what = 100;   
			            	handler.sendMessage(message);
			            }   
			        };
			        timer.schedule(task, 8000);
			        OrderMark = "RecordSuccess";
				}else if (OrderMark.equals("RecordSuccess")) {
					OrderSend_Tips.setVisibility(View.VISIBLE);
					OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_WatchRecord_5Second));
		    		timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();
				            message.what = 100;   
				            handler.sendMessage(message);   
			            }   
			        };
			        timer.schedule(task, 8000);
			        OrderMark = "RecordSuccess5";
				}else if (OrderMark.equals("RecordSuccess5")) {
					OrderSend_Tips.setVisibility(View.VISIBLE);
					OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_WatchRecord_10Second));
		    		timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();  
			            	message.what = 100;   
			            	handler.sendMessage(message);
			            }   
			        };
			        timer.schedule(task, 8000);
			        OrderMark = "RecordSuccess10";
				}else if (OrderMark.equals("RecordSuccess10")) {
					OrderSend_Tips.setVisibility(View.VISIBLE);
					OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_WatchRecord_Transmission));
		    		timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();
			            	message.what = 100;   
			            	handler.sendMessage(message);
			            }   
			        };
			        timer.schedule(task, 8000);
			        OrderMark = "Transmission";
				}else if (OrderMark.equals("Transmission")) {
					OrderSend_Tips.setVisibility(View.VISIBLE);
					OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_WatchRecord_Success));
		    		timer = new Timer();
					task = new TimerTask() {   
			            @Override   
			            public void run() { 
			            	Message message = new Message();
			            	message.what = 100;   
			            	handler.sendMessage(message);
			            }   
			        };
			        timer.schedule(task, 2000);
			        // Resetting to "" ends the chain, because the next message matches no branch
			        // and only hides the tip.
			        OrderMark = "";
				}
		    	break;
		   }   
		   // Lets the base Handler run after the switch; only code 100 is handled here.
		   super.handleMessage(msg);   
		  }   
	};
	
	/**
	 * Runs before any view exists. It creates the command task early so that the cancel calls in
	 * the dialog listener and in the back button always have an object to act on. It clears the
	 * cached device list so that GetTrackingCar cannot read JSON left from an earlier session,
	 * then starts the device-list fetch behind the spinner.
	 */
	public void onCreate(Bundle savedInstanceState) {
		
		asyncTaskSendCommandToDevices = new AsyncTaskSendCommandToDevices();
		sendCommandToDevicesDAL = new SendCommandDevicesDAL();
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		progressDialog.setMessage(getActivity().getResources().getString(R.string.app_lodingText));  
		progressDialog.setCancelable(true);  
		// Cancelling the spinner cancels both tasks; calling cancel on a task that never started
		// only marks it cancelled.
		progressDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				asyncTaskGetDeviceList.cancel(true);
				asyncTaskSendCommandToDevices.cancel(true);
			}
		});
		
		filter = new IntentFilter();
		// This action must match the one checked in GetTrackingReceiver and the one the tracking
		// service broadcasts with.
		filter.addAction("com.PelteRa.GarteVio_Baidu.GetTracing_Action");
		getTrackingReceiver = new GetTrackingReceiver();
		
		TrackingIntent = new Intent(getActivity(), TrackingService.class);
		globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
	
		geoPointList = new ArrayList<GeoPoint>();
		deviceListModelList = new ArrayList<DeviceListModel>();
		
		asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
		getAddressByLatlngDAL = new GetAddressByLatlngDAL();
		getDeviceListDAL = new GetDeviceListDAL();
		
		// An empty value means "not loaded"; GetTrackingCar parses the list only when this value
		// is non-empty.
		globalVariablesp.edit().putString("DeviceList_JsonString", "").commit();
		asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
		// The spinner is shown right after the fetch starts; on success it stays up until the
		// first tracking broadcast dismisses it.
		asyncTaskGetDeviceList.execute();
		progressDialog.show();
		
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_main_fragment_view, container,false);
		// Calls the one-argument helper below, which is separate from Fragment's no-argument
		// getView.
		getView(view);
		return view;
	}
	
	/**
	 * Binds the widgets and their listeners, then adds the overlays in this order: accuracy
	 * circle, car markers, trail and my-location. It embeds the info popup in the map and finally
	 * starts the phone location client. It must run before any tracking broadcast, because the
	 * receiver draws into these overlays.
	 */
	public void getView(View view) {		
		TittleTxt = (TextView) view.findViewById(R.id.main_title_textview_center);
		TittleTxt.setVisibility(View.VISIBLE);
		TittleTxt.setText(getActivity().getResources().getString(R.string.Left_Menu_Location));	
		
		BackBtn = (ImageView) view.findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.menu);
		BackBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Hides any command tip and cancels a pending command before opening the sliding
				// menu; the cast requires the host activity to be MainSlidingMenuActivity.
				OrderSend_Tips.setVisibility(View.GONE);
				try {
					asyncTaskSendCommandToDevices.cancel(true);
				} catch (Exception e) {}
				MainSlidingMenuActivity mainActivity = (MainSlidingMenuActivity) getActivity();
				mainActivity.toggle();
			}
		});
		
        mapView = (MapView) view.findViewById(R.id.BaiduMapView);
        mapController = mapView.getController();
        // Initial zoom level 14, before any position is known.
        mapController.setZoom(14);
        
		overlayList = mapView.getOverlays();
				
		History_LinearLayout = (LinearLayout) view.findViewById(R.id.History_LinearLayout);
		History_LinearLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DevicesHistoryActivity.class);
				getActivity().startActivity(intent);
			}
		});
		GuardianshipLog_LinearLayout = (RelativeLayout) view.findViewById(R.id.GuardianshipLog_LinearLayout);
		GuardianshipLog_LinearLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WarmSwipeListActivity.class);
				getActivity().startActivity(intent);
			}
		});
		PrecisePosition_LinearLayout = (LinearLayout) view.findViewById(R.id.PrecisePosition_LinearLayout);
		PrecisePosition_LinearLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				SettingPopupWindow();
			}
		});
		
		WatchRecord_LinearLayout = (LinearLayout) view.findViewById(R.id.WatchRecord_LinearLayout);
		WatchRecord_LinearLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), RecordingIntercomActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		red_circle_bg = (TextView) view.findViewById(R.id.Tips_Number);
		TrackingAddressText = (TextView) view.findViewById(R.id.TrackingAddressText);
		OrderSend_Tips = (TextView) view.findViewById(R.id.OrderSend_Tips);
		
		MapTypeCheckBox = (CheckBox) view.findViewById(R.id.MapTypeCheckBox);
		MapTypeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		        mapView.setSatellite(isChecked);
			}
		});
		
		BatteryImage = (ImageView)view.findViewById(R.id.BatteryImage);   
		BatteryText = (TextView)view.findViewById(R.id.BatteryText);  

		Zoom_Up = (ImageView)view.findViewById(R.id.Zoom_Up); 
		Zoom_Up.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Raises the zoom by one level; the new level is still applied at 19 or above, but
				// a max-zoom toast is shown as well. For example, level 18 becomes 19 and shows
				// the toast.
				float zoomlevel = mapView.getZoomLevel()+1;
				if (zoomlevel >= 19) {
					mapController.setZoom(zoomlevel);
					Toast.makeText(getActivity(), getResources().getString(R.string.app_MaxZoom), Toast.LENGTH_SHORT).show();
				}else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		
		Zoom_Down = (ImageView)view.findViewById(R.id.Zoom_Down);   
		Zoom_Down.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Lowers the zoom by one level and shows a min-zoom toast once the new level is 3
				// or less. For example, level 4 becomes 3 and shows the toast.
				float zoomlevel = mapView.getZoomLevel()-1;
				if (zoomlevel <= 3) {
					mapController.setZoom(zoomlevel);
					Toast.makeText(getActivity(), getResources().getString(R.string.app_MinZoom), Toast.LENGTH_SHORT).show();
				}else {
					mapController.setZoom(zoomlevel);
				}
			}
		});
		
		GetMyLocation = (ImageView)view.findViewById(R.id.GetMyLocation); 
		// The button is hidden, but its listener stays wired; it would animate to
		// MyLocationGeoPoint.
		GetMyLocation.setVisibility(View.GONE);
		GetMyLocation.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				mapController.animateTo(MyLocationGeoPoint);
			}
		});
		GetCarLocation = (ImageView)view.findViewById(R.id.GetCarLocation); 
		GetCarLocation.setVisibility(View.GONE);
		GetCarLocation.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Degree strings become integer microdegrees for GeoPoint; "22.5" gives 22500000,
				// and the int cast truncates any remaining fraction. This needs trackingModel to
				// be set.
				int Lat = (int) (Double.parseDouble(trackingModel.latitude) * 1E6);
				int Lng = (int) (Double.parseDouble(trackingModel.longitude) * 1E6);
				GeoPoint pt = new GeoPoint(Lat, Lng);
				mapController.animateTo(pt);
			}
		});
		
		CirclegraphicsOverlay = new GraphicsOverlay(mapView);
		overlayList.add(CirclegraphicsOverlay);
		
		// Created with a null default marker; each item gets its own marker in
		// DrawableCarInformation.
		carOverlay = new CarLocationOverlay(null, mapView);
		overlayList.add(carOverlay);
		
		CarInformationPopupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.car_information_popwindow_view, null);
		// Added with a null point and BOTTOM_CENTER alignment; its real anchor point is set later
		// through its layout params in DrawableCarInformation.
		mapView.addView(CarInformationPopupWindow, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.BOTTOM_CENTER));
		Name = (TextView)CarInformationPopupWindow.findViewById(R.id.Name);
		Name.setVisibility(View.VISIBLE);
		Status = (TextView)CarInformationPopupWindow.findViewById(R.id.Status);
		Status.setVisibility(View.VISIBLE);
		Battery = (TextView)CarInformationPopupWindow.findViewById(R.id.Battery);
		Battery.setVisibility(View.VISIBLE);
		
		LocationType = (TextView)CarInformationPopupWindow.findViewById(R.id.LocationType);
		LocationType.setVisibility(View.VISIBLE);
		LocationTime = (TextView)CarInformationPopupWindow.findViewById(R.id.LocationTime);
		CommunicationTime = (TextView)CarInformationPopupWindow.findViewById(R.id.CommunicationTime);
		CommunicationTime.setVisibility(View.VISIBLE);
		LocationType_LBS_Tips = (TextView)CarInformationPopupWindow.findViewById(R.id.LocationType_LBS_Tips);
		
		DeviceDetail_Btn = (ImageView)CarInformationPopupWindow.findViewById(R.id.DeviceDetail_Btn);
		DeviceDetail_Btn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DeviceInformationActivity.class);
				// Passes the stored DeviceID, or 0 when none is stored.
				intent.putExtra("DeviceID", globalVariablesp.getInt("DeviceID", 0));
				getActivity().startActivity(intent);
			}
		});
		
		graphicsOverlay = new GraphicsOverlay(mapView);
		overlayList.add(graphicsOverlay);
		mLocationOverlay = new MyLocationOverlay(mapView);
		mLocationOverlay.setData(locData);
		overlayList.add(mLocationOverlay);
		
        // Asks for fixes with GPS enabled, bd09ll coordinates and network-first priority every
        // 1000 ms; each fix goes to myListener.
        mLocClient = new LocationClient(getActivity().getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
	}
	
	
	/**
	 * Called after the device list loads. It parses the stored JSON when present, otherwise the
	 * previous list is kept. It looks up the stored DeviceID, and if that device is missing it
	 * selects the first device and stores its id, type and sn. For example, a stored id of 7 with
	 * list ids [3, 5] gives index -1, so DeviceID becomes 3. On an empty list, get(0) throws, the
	 * exception is caught and DeviceID stays as it was. It then records CurrentDeviceID and starts
	 * tracking.
	 */
	public void GetTrackingCar(){
		if (!globalVariablesp.getString("DeviceList_JsonString", "").equals("")) {
			deviceListModelList = new ResolveData().returnDeviceList(globalVariablesp.getString("DeviceList_JsonString", ""));
		}
		int CurrentDeviceIndex = -1;
		for (int i = 0; i < deviceListModelList.size(); i++) {
			if (globalVariablesp.getInt("DeviceID", -1) == deviceListModelList.get(i).id) {
				CurrentDeviceIndex = i;
				break;
			}
		}
		if (CurrentDeviceIndex == -1) {
			try {
				globalVariablesp.edit()
								.putInt("DeviceID", deviceListModelList.get(0).id)
								.putString("DeviceType", deviceListModelList.get(0).type)
								.putString("DeviceIMEI", deviceListModelList.get(0).sn)
								.commit();
			} catch (Exception e) {
			}
		}
		CurrentDeviceID = globalVariablesp.getInt("DeviceID", -1);
		startTrackingService();
	}

	
	/**
	 * Opens a centred, focusable popup that asks for a minute count and sends a positioning
	 * command. Only integers from 5 to 30 inclusive are accepted. Other numbers show the range
	 * toast, and empty or non-numeric input makes Integer.valueOf throw, which shows the
	 * empty-value toast instead.
	 */
	public void SettingPopupWindow() {
		View menuView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.location_setting_popview, null, true);
		final EditText Minute_Edit = (EditText) menuView.findViewById(R.id.Minute_Edit);
		Button Cancel_Btn = (Button) menuView.findViewById(R.id.Cancel_Btn);
		Button Confirm_Btn = (Button) menuView.findViewById(R.id.Confirm_Btn);
		Cancel_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				SettingPopupWindow.dismiss();
			}
		});
		Confirm_Btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (Integer.valueOf(Minute_Edit.getText().toString().trim()) >= 5 && Integer.valueOf(Minute_Edit.getText().toString().trim()) <= 30) {
						
						try {
							// Cancels the pending tip step and any earlier command so that their
							// results cannot change the tips for the new command.
							timer.cancel();
							task.cancel();
						} catch (Exception e) {}
						
						try {
							asyncTaskSendCommandToDevices.cancel(true);
						} catch (Exception e) {}
						
						OrderSend_Tips.setVisibility(View.VISIBLE);
						OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_PrecisePosition_Loding));
						
						asyncTaskSendCommandToDevices = new AsyncTaskSendCommandToDevices();	
						// Sends command "5" with the minutes as its argument on a new cached pool
						// rather than the shared serial executor, so the command is not queued
						// behind other tasks. OrderMark is set on the next line, but onPostExecute
						// runs later on the same thread, so it always sees "Location".
						asyncTaskSendCommandToDevices.executeOnExecutor(Executors.newCachedThreadPool(), "5",Minute_Edit.getText().toString().trim());
						OrderMark = "Location";
						SettingPopupWindow.dismiss();
					}else {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Tracking_ButtomBar_ContinuousPositioning_TimeFull), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Tracking_ButtomBar_ContinuousPositioning_TimeNULL), Toast.LENGTH_SHORT).show();
				}
			}
		});

		SettingPopupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Anchored to History_LinearLayout only to reach its window; the popup is centred in that
		// window.
		SettingPopupWindow.showAtLocation(History_LinearLayout, Gravity.CENTER, 0, 0); 
		SettingPopupWindow.update();
	}
	
	
	//画小车和车的信息
	public void DrawableCarInformation() {
		/**
		 * dataType: 2 = LBS, 1 = GPS
		 * status 为 1 或 2 时在线，其它为离线
		 */

		int Lat = (int) (Double.parseDouble(trackingModel.latitude) * 1E6);
		// Same degrees-to-microdegrees conversion as the latitude on the line above; the result is
		// both the marker position and the popup's anchor.
		int Lng = (int) (Double.parseDouble(trackingModel.longitude) * 1E6);
		GeoPoint pt = new GeoPoint(Lat, Lng);
		
		// Cleared on every update, so at most one circle is shown, and only for the current online
		// LBS fix.
		CirclegraphicsOverlay.removeAll();
		int IconId;
		// Status 1 or 2 is online. An online LBS fix, dataType 2, gets the LBS icon and a circle
		// of radius 300; any other online fix gets the GPS icon; all other statuses get the
		// offline icon and no circle.
		if (trackingModel.status == 1 || trackingModel.status == 2) {
			if (trackingModel.dataType == 2) {
				IconId = R.drawable.trackingonline_lbs;	
				Graphic gCircle= drawCircle(pt,300);
				CirclegraphicsOverlay.setData(gCircle);
			}else{
				IconId = R.drawable.trackingonline_gps;	
			}
		}else{
			IconId = R.drawable.tracking_offline;
		}		
		Drawable mark = getResources().getDrawable(IconId);			 // 用marker资源生成drawable对象				

		carOverlay.removeAll();
		// Anchors the popup at the car's point and moves it up by the icon's height so that it
		// sits above the marker. For example, a 48-pixel-tall icon gives y = -48.
		MapView.LayoutParams geoLp = (MapView.LayoutParams) CarInformationPopupWindow.getLayoutParams();
		geoLp.x = 0;
		geoLp.y = 0;
		geoLp.point = pt;
		geoLp.y -= getResources().getDrawable(IconId).getIntrinsicHeight();		
		mapView.updateViewLayout(CarInformationPopupWindow, geoLp);
		setPopViewInformation();
		
		// Centres the map on the car on every update, which overrides any panning the user has
		// done.
		mapController.animateTo(pt);
		
		OverlayItem carItem = new OverlayItem(pt, "", "");			 	
		carItem.setMarker(mark);
		carOverlay.addItem(carItem);
		
		// The point is appended before the device check below, so after a switch the list is reset
		// to just this point and no segment is drawn.
		geoPointList.add(pt);
		mapView.refresh();
		
		// 切换设备则清空画线
		if (CurrentDeviceID != globalVariablesp.getInt("DeviceID", -1)) {
			// Clearing the trail and re-adding the current point leaves a list of size 1 for the
			// new device.
			graphicsOverlay.removeAll();
			CurrentDeviceID = globalVariablesp.getInt("DeviceID", -1);
			geoPointList.clear();
			geoPointList.add(pt);
		}
		
		// 画线
		if (geoPointList.size() >= 2) {
			// Passes only the segment between the two newest points. For example, with points A, B
			// and C it draws from C to B.
			graphicsOverlay.setData(drawLine(geoPointList.get(geoPointList.size()-1),geoPointList.get(geoPointList.size()-2)));
			mapView.refresh();
		}
	}
	
	/**
	 * Fills the unread-count badge, the battery widgets and the popup text from trackingModel. A
	 * count of "0" hides the badge, and any count above 99 shows "99+", so "150" becomes "99+".
	 * The count must be numeric, because Integer.valueOf throws on anything else.
	 */
	public void setPopViewInformation() {
		//设置红点数值
		red_circle_bg.setText(trackingModel.unEmsCount);
		if (trackingModel.unEmsCount.equals("0")) {
			red_circle_bg.setVisibility(View.GONE);
		}else {
			red_circle_bg.setVisibility(View.VISIBLE);
			if(Integer.valueOf(trackingModel.unEmsCount) > 99){
				red_circle_bg.setText("99+");
			}
		}
		BatteryImage.setImageResource(new CaseData().returnBatteryIconID(getActivity(), trackingModel.Battery));
		BatteryText.setText(trackingModel.Battery);		
		
		Name.setText(globalVariablesp.getString("DeviceName", ""));		
		Status.setText(getActivity().getResources().getString(R.string.Tracking_CarInformation_Status)+new CaseData().returnCarStatus_String(getActivity(), trackingModel.status));
		Battery.setText(getActivity().getResources().getString(R.string.Tracking_CarInformation_Battery)+trackingModel.Battery);
		// dataType 2 is labelled LBS and shows the LBS tip, dataType 1 is labelled GPS, and any
		// other value gets the empty location-type label.
		if (trackingModel.dataType == 2) {
			LocationType.setText(getActivity().getResources().getString(R.string.Tracking_CarInformation_LocationType)+getActivity().getResources().getString(R.string.Tracking_CarInformation_LocationType_LBS));
			LocationType_LBS_Tips.setVisibility(View.VISIBLE);
			LocationType_LBS_Tips.setText("("+getActivity().getResources().getString(R.string.Tracking_CarInformation_LocationType_LBS_Tips)+")");
		}else if (trackingModel.dataType == 1) {
			LocationType.setText(getActivity().getResources().getString(R.string.Tracking_CarInformation_LocationType)+getActivity().getResources().getString(R.string.Tracking_CarInformation_LocationType_GPS));
			LocationType_LBS_Tips.setVisibility(View.GONE);
		}else {
			LocationType.setText(getActivity().getResources().getString(R.string.Tracking_CarInformation_LocationType)+getActivity().getResources().getString(R.string.Tracking_CarInformation_LocationType_NULL));
			LocationType_LBS_Tips.setVisibility(View.GONE);
		}
		LocationTime.setText(getActivity().getResources().getString(R.string.Tracking_CarInformation_LocationTime)+trackingModel.deviceUtcDate);
		CommunicationTime.setText(getActivity().getResources().getString(R.string.Tracking_CarInformation_CommunicationTime)+trackingModel.lastCommunication);
	}
	
	//画圆
	public Graphic drawCircle(GeoPoint geoPoint, int radiusInt) {
		// Logs the circle centre on every LBS update.
		Log.v("GeoFancePoint", geoPoint+"");
		//Geometry
		Geometry circleGeometry = new Geometry();
		// A circle centred on the fix with the given radius; only DrawableCarInformation calls it,
		// with 300.
		circleGeometry.setCircle(geoPoint, radiusInt);	

		//Symbol
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 73;
		circleColor.green = 190;
		circleColor.blue = 212;
		// A semi-transparent fill: RGB 73, 190, 212 with alpha 140.
		circleColor.alpha = 140;
		circleSymbol.setSurface(circleColor, 1, 3);

		//Graphic
		Graphic circleGraphic = new Graphic(circleGeometry,circleSymbol);
		
		return circleGraphic;
	}
	
	//画线  
	public Graphic drawLine(GeoPoint BeginPoint,GeoPoint EndPoint) {
        // Builds a two-point polyline from BeginPoint to EndPoint.
        Geometry lineGeometry = new Geometry();	
		GeoPoint[] linePoints = new GeoPoint[2];
		linePoints[0] = BeginPoint;//起始点
		linePoints[1] = EndPoint;//终点
		
        lineGeometry.setPolyLine(linePoints);
        
        Symbol lineSymbol = new Symbol();
        
        Symbol.Color lineColor = lineSymbol.new Color();
        lineColor.red = 0;
        lineColor.green  = 255;
        lineColor.blue = 0;
        // An opaque green line; the next call gives it a width of 5.
        lineColor.alpha = 255;
        
        // 设置线样式
        lineSymbol.setLineSymbol(lineColor, 5);
       
        //Graphic
		Graphic lineGraphic = new Graphic(lineGeometry,lineSymbol);
        
        return lineGraphic;
	}
	
	/**
     * 定位监听，更新我的位置图层
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * Null fixes are ignored. Each fix overwrites the shared locData, feeds it to the
         * my-location overlay and refreshes the map.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return ;
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            locData.accuracy = location.getRadius();
            locData.direction = location.getDerect();
            mLocationOverlay.setData(locData);
            // Any exception from the refresh is swallowed, so MyLocationGeoPoint is still updated
            // below.
            try {
            	mapView.refresh();
            } catch (Exception e) {
            	
            }
            
            // The same microdegree conversion as for the car, so the my-location button can
            // animate to this point.
            MyLocationGeoPoint = new GeoPoint((int)(locData.latitude * 1E6),(int)(locData.longitude * 1E6));
        }
                
        @Override
    	public void onReceivePoi(BDLocation poiLocation) {
    	}
    }
	
    /**
     * Holds the car marker. Tapping the marker shows the info popup and returns true, so the tap
     * is consumed. Tapping anywhere else on the map hides the popup and returns false, so the map
     * still handles that tap.
     */
    private class CarLocationOverlay extends ItemizedOverlay<OverlayItem> {
		public CarLocationOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}
		@Override
		public boolean onTap(int index) {
			if (CarInformationPopupWindow != null) {
				 CarInformationPopupWindow.setVisibility(View.VISIBLE);
			}
			return true;
		}
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (CarInformationPopupWindow != null) {
				CarInformationPopupWindow.setVisibility(View.GONE);
			}
			return false;
		}
	}
	
	/**
	 * Handles each position broadcast from the tracking service. On "NetworkError" it shows a
	 * toast. For state 10000 it parses the model, stores the latitude and longitude, starts the
	 * address lookup and redraws. States 10001 and 10002 open the token dialog. Any other state
	 * redraws from an empty TrackingModel with the stored position set to "0.0" and clears the
	 * address.
	 */
	public class GetTrackingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.PelteRa.GarteVio_Baidu.GetTracing_Action")) {
				String TrackingString = intent.getStringExtra("TrackingString");
				if (!TrackingString.equals("NetworkError")) {
					if (new ResolveData().returnstate(TrackingString) == Constant.State_10000) {
						trackingModel = new ResolveData().returnTracking(intent.getStringExtra("TrackingString"));						
						globalVariablesp.edit().putString("Latitude", trackingModel.latitude).putString("Longitude", trackingModel.longitude).commit();
						
						// A fresh task is needed for every update, because an AsyncTask instance
						// can run only once; it runs on its own cached pool.
						asyncGetAddressByLatlng = new AsyncGetAddressByLatlng();
						asyncGetAddressByLatlng.executeOnExecutor(Executors.newCachedThreadPool());
						DrawableCarInformation();
					}else if (new ResolveData().returnstate(TrackingString) == Constant.State_10001) {
						new TokenExpiredAlertDialog(getActivity(), getActivity().getResources().getString(R.string.State_10001));
					}else if (new ResolveData().returnstate(TrackingString) == Constant.State_10002) {
						new TokenExpiredAlertDialog(getActivity(), getActivity().getResources().getString(R.string.State_10002));
					}else{
						trackingModel = new TrackingModel();
						globalVariablesp.edit().putString("Latitude", "0.0").putString("Longitude", "0.0").commit();
						DrawableCarInformation();
						
						TrackingAddressText.setText(""); //定位地址
						
					}
				}else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();	
				}	
				// Runs for every broadcast with this action, so the first one ends the spinner
				// shown in onCreate.
				progressDialog.dismiss();
			}
		}
	}
	
	//获取地址
	public class AsyncGetAddressByLatlng extends AsyncTask<Integer, Integer, String>{

		/**
		 * Looks up the address from the model's Olat/Olng fields, not latitude/longitude, using
		 * the stored token and the "omap" argument.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			getAddressByLatlngDAL = new GetAddressByLatlngDAL();
			return getAddressByLatlngDAL.returnGetAddressByLatlng(trackingModel.Olat, trackingModel.Olng,globalVariablesp.getString("User_Token", ""),"omap"); //Omap地图
		}
		
		@Override
		protected void onPostExecute(String resultString) {
			// The result is prefixed by fix type: GPS for dataType 1 and LBS for dataType 2. An
			// empty result overrides both with the no-address label, and for any other dataType a
			// non-empty result leaves the text unchanged.
			if (!resultString.equals("NetworkError")) {
				if (trackingModel.dataType == 1) {
					TrackingAddressText.setText(getActivity().getResources().getString(R.string.Tracking_AddressType_GPS)+resultString); //GPS定位
				}else if (trackingModel.dataType == 2) {
					TrackingAddressText.setText(getActivity().getResources().getString(R.string.Tracking_AddressType_LBS)+resultString); //LBS定位
				}
				if (resultString.equals("")) {
					TrackingAddressText.setText(getActivity().getResources().getString(R.string.Tracking_AddressType_NULL)+resultString); //无位置信息
				}
			}
		}
	}
	
	/**
	 * Loads the device list in the background. A user login queries by UserID; any other login
	 * type queries by the stored DeviceID.
	 */
	class AsyncTaskGetDeviceList extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			int ID ;
			if (globalVariablesp.getInt("LoginType", 0) == Constant.LoginType_User) {
				ID = globalVariablesp.getInt("UserID", 0);
			}else {
				ID = globalVariablesp.getInt("DeviceID", 0);
			}
			
			getDeviceListDAL = new GetDeviceListDAL();			
			return getDeviceListDAL.returnGetDeviceList(ID, 1, 10000, globalVariablesp.getInt("LoginType", 0), 0, globalVariablesp.getString("User_Token", ""));
		}
		
		@Override
		protected void onPostExecute(String resultString) {
			// On state 10000 it stores the raw JSON and selects a device, which starts tracking.
			// States 10001 and 10002 close the spinner and open the token dialog. Exceptions
			// thrown while reading the state are swallowed.
			if (!resultString.equals("NetworkError")) {
				try {
					if (getDeviceListDAL.returnstate() == Constant.State_10000) {
						globalVariablesp.edit().putString("DeviceList_JsonString", resultString).commit();
						GetTrackingCar();
					}else if (getDeviceListDAL.returnstate() == Constant.State_10001) {
						progressDialog.dismiss();
						new TokenExpiredAlertDialog(getActivity(), getActivity().getResources().getString(R.string.State_10001));
					}else if (getDeviceListDAL.returnstate() == Constant.State_10002) {
						progressDialog.dismiss();
						new TokenExpiredAlertDialog(getActivity(), getActivity().getResources().getString(R.string.State_10002));
					}
				} catch (Exception e) {
				}
			} else {
				progressDialog.dismiss();
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	/**
	 * Sends one command to the stored device. params[0] is the command and params[1] its argument;
	 * a DeviceID of -1 is sent when none is stored.
	 */
	class AsyncTaskSendCommandToDevices extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			sendCommandToDevicesDAL = new SendCommandDevicesDAL();
			return sendCommandToDevicesDAL.returnSendCommandToDevices(globalVariablesp.getInt("DeviceID", -1), params[0], params[1], globalVariablesp.getString("User_Token", ""));
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Converts the server state into a tip and an OrderMark, then schedules the handler.
			// States 20004 and 20007 mean no response, 20005 means success and 20006 means the
			// device is offline. Under 20004, a non-location command shows the failure text but
			// keeps its mark.
			OrderSend_Tips.setVisibility(View.VISIBLE);
			
			if (!result.equals("NetworkError")) {
				int state = sendCommandToDevicesDAL.returnstate();
				if (state == Constant.State_20004) {					
					if (OrderMark.equals("Location")) {
						OrderMark = "LocationNoRespone";
						//一次定位无响应
						OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_PrecisePosition_NoRespone));
					}else{
						//录音无响应
						OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_WatchRecord_Failure));
					}
				}else if (state == Constant.State_20005) {				
					if (OrderMark.equals("Location")) {
						OrderMark = "LocationSuccess";
					}else {
						
					}
				}else if (state == Constant.State_20006) {
					// The handler has no branch for DeviceOffLine, so after 2 seconds it only
					// hides the tip, and the mark stays until the next command sets it.
					OrderMark = "DeviceOffLine";
					OrderSend_Tips.setText(getActivity().getResources().getString(R.string.State_20006));
				}else if (state == Constant.State_20007) {
					if (OrderMark.equals("Location")) {
						OrderMark = "LocationNoRespone";
						//一次定位无响应
						OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_PrecisePosition_NoRespone));
					}else{
						OrderMark = "RecordNoRespone";
						//录音无响应
						OrderSend_Tips.setText(getActivity().getResources().getString(R.string.Tracking_ButtomBar_WatchRecord_Failure));
					}
				}
			} else {
				OrderSend_Tips.setText(getActivity().getResources().getString(R.string.app_NetworkError));
			}
			
			// Cancels the previous step first, so only one timer chain is ever pending.
			try {
    			timer.cancel();
    		} catch (Exception e) {}
    		try {
    			task.cancel();
    		} catch (Exception e) {}
    		timer = new Timer();
    		task = new TimerTask() {   
    			@Override   
    			public void run() {
    				Message message = new Message();           
    				message.what = 100;   
    				handler.sendMessage(message);              
    			}   
    		};	
    		// The delay depends on the new mark: Record waits 8000 ms, LocationNoRespone 120000 ms
    		// (two minutes), a still-unchanged Location 10000 ms and anything else 2000 ms. For
    		// example, Location with state 20007 shows no response now, then after two minutes the
    		// handler shows the failure text for 2 seconds and resets the mark.
    		if (OrderMark.equals("Record")) {
    			timer.schedule(task, 8000);
			} else if (OrderMark.equals("LocationNoRespone")) {
				timer.schedule(task, 120000);
			} else if (OrderMark.equals("Location")) {
				// Reached when the result changed nothing, such as a network error: after 10
				// seconds the handler shows the no-response tip.
				timer.schedule(task, 10000);
			}else {
	    		timer.schedule(task, 2000);
			}
			progressDialog.dismiss();
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		Log.i("ActivityLift", "HomeonResume");
		
		// On the first resume the list is still empty, so tracking is started by the device-list
		// task instead; later resumes restart it here after onPause has stopped it.
		if (deviceListModelList.size()>0) {
			startTrackingService();
		}
		
		mapView.onResume();
	}
	/**
	 * Must be paired with stopTrackingService; the receiver only gets broadcasts between these two
	 * calls.
	 */
	public void startTrackingService() {
		getActivity().registerReceiver(getTrackingReceiver, filter);
		getActivity().startService(TrackingIntent);
	}
	public void stopTrackingService() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// onPause catches, for example when the fragment pauses before the device list has loaded.
		getActivity().unregisterReceiver(getTrackingReceiver);
		getActivity().stopService(TrackingIntent);
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		Log.i("ActivityLift", "HomeonPause");

		try {
			// Both calls share one try block, so if stopping tracking throws, the address lookup
			// is not cancelled.
			stopTrackingService();
			asyncGetAddressByLatlng.cancel(true);
		} catch (Exception e) {	}
		
		OrderSend_Tips.setVisibility(View.GONE);
		// Cancels any pending command so that its result does not write tips while the fragment is
		// paused.
		asyncTaskSendCommandToDevices.cancel(true);
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {}
		
		mapView.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Stops phone location updates and releases the map; nothing restarts them afterwards.
		mLocClient.stop();
		mapView.destroy();
		super.onDestroy();		
	}
}
