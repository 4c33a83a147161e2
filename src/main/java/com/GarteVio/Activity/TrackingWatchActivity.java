/*
 * Shows this phone's own position and a tracked watch's position on a Baidu map, and draws a
 * driving route between the two. The location client reports the phone's fix every five seconds.
 * While the activity is resumed, a broadcast receiver takes tracking strings from TrackingService
 * and parses the watch's latitude and longitude. Both paths store their latest coordinates in
 * shared fields. When either side changes and both are known, getSearch asks for a driving route;
 * its listener draws the route, puts the watch marker at the route's end and moves the name label
 * above it. onResume starts the location client and the service, and onPause stops both.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Model.TrackingModel;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.SysApplication;
import com.GarteVio.Util.TokenExpiredAlertDialog;
import com.GarteVio.Util.TrackingService;
import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class TrackingWatchActivity extends Activity
{
	private TextView TitleText,NameTextView;
	private ImageView BackBtn;
	private MapView mapView = null; 
	private MapController mapController = null;
	/**
	 * This is the map's own overlay list from getOverlays, so adding to it puts layers on the map.
	 */
	private List<Overlay> overlayList;
	private LocationClient mLocClient = null;
	/**
	 * Created only after the location overlay is set up; the location listener writes each new fix
	 * into this object before handing it to the overlay.
	 */
	private LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public MyLocationOverlay mLocationOverlay = null;
	private ProgressDialog progressDialog;
	private MKSearch mkSearch = null;
	private RouteOverlay routeOverlay;
	private MKSearchListener mkSearchListener;
	private IntentFilter filter;
	private Intent TrackingIntent;
	private GetTrackingReceiver getTrackingReceiver;
	private View CarInformationPopupWindow;
	private MyOverlay myOverlay;
	/**
	 * A value of 0 stands for "no phone fix yet"; routes are requested only when both are
	 * non-zero.
	 */
	private double peoplelatitude=0,peoplelongitude=0;
    /**
     * GeoPoints hold microdegrees, e.g. 22.543 * 1E6 = 22543000, which fits an int because
     * latitudes stay within ±90,000,000.
     */
    private GeoPoint startPotint=null,endPoint=null;
    private Context context;
	private SharedPreferences globalVariablesp;
	private SysApplication sysApplication;
	/**
	 * An empty string means the watch has no position yet; they are compared as text with each new
	 * TrackingModel, so any change in the received text counts as a move.
	 */
	private String Babylatitude = "",Babylongitude = "";
	public TrackingModel trackingModel;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trackingwatch_view);
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = this;
		sysApplication = (SysApplication)getApplicationContext();
		filter = new IntentFilter();
		// The receiver built below listens only for this action, and it is registered only between
		// onResume and onPause.
		filter.addAction("com.PelteRa.GarteVio_Baidu.GetTracing_Action");
		getTrackingReceiver = new GetTrackingReceiver();
		// The same Intent is used for startService and stopService, so both address one
		// TrackingService.
		TrackingIntent = new Intent(context, TrackingService.class);
		getView();
	}
	private void getView()
	{
		progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.app_lodingText));
        progressDialog.setCancelable(true);
        // The cancel listener does nothing, so cancelling just hides the spinner and leaves the
        // map without a route until a search result arrives.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{	
			@Override
			public void onCancel(DialogInterface arg0) 
			{
			}
		});
		TitleText = (TextView) this.findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.TrackingWatch_Title));
		BackBtn = (ImageView) this.findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back);
		BackBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				TrackingWatchActivity.this.finish();
			}
		});
		//mapView
		mapView=(MapView)findViewById(R.id.BaiduMapView);
		mapController = mapView.getController(); //得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mapController.setZoom(14);
		overlayList = mapView.getOverlays();
		
		
		// Label with the stored DeviceName, placed at the bottom centre of the map until the first
		// route result moves it onto the watch position.
		NameTextView = new TextView(context);
		NameTextView.setText(globalVariablesp.getString("DeviceName",""));
		NameTextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
		NameTextView.setTextSize(20);
		NameTextView.setBackgroundResource(R.drawable.popviewbg);
		mapView.addView(NameTextView,new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,null,MapView.LayoutParams.BOTTOM_CENTER));
		
		// Three layers are added in turn: the route line, the watch marker and the phone's own
		// position.
		routeOverlay = new RouteOverlay(this,mapView);
		overlayList.add(routeOverlay);
		myOverlay = new MyOverlay(null, mapView);
		overlayList.add(myOverlay);
		mLocationOverlay = new MyLocationOverlay(mapView);
		mLocationOverlay.setData(locData);
		overlayList.add(mLocationOverlay);// 完整的地图层有3层，即Overlay、LocationOverlay和BMapView，这三层叠加形成最终的地图界面
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位条件
		// Asks for a fix every 5000 ms; the listener skips fixes equal to the previous one, so an
		// idle phone triggers no new searches.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		trackingModel = new TrackingModel();
		// Stays visible until the first route search is sent, which happens either in the receiver
		// or in the location listener, whichever completes the pair.
		progressDialog.show();
		// Shared by every MKSearch made in getSearch; of its callbacks, only the driving route
		// result has a body.
		mkSearchListener = new MKSearchListener() {
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult walkingRouteResult, int error) {
				
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult busRouteResult, int error) {
				
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult suggestionResult, int error) {
				
			}
			
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
				
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// Error code 0 with a result means success; the first route of the first plan is
				// drawn.
				if(error==0 && (res!=null)){
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					// Transparent start and end markers hide the route's built-in markers, so the
					// watch icon drawn by myOverlay is the only marker at the end.
					routeOverlay.setStMarker(getResources().getDrawable(R.drawable.transparent));
					routeOverlay.setEnMarker(getResources().getDrawable(R.drawable.transparent));
					mapController.animateTo(res.getStart().pt);
					// Clearing first keeps exactly one watch marker even after many searches.
					myOverlay.removeAll();
					OverlayItem carLocationSelect = new OverlayItem(res.getEnd().pt,"","");
					carLocationSelect.setMarker(getResources().getDrawable(R.drawable.watchlocation));
					myOverlay.addItem(carLocationSelect);
					
					MapView.LayoutParams geoLp =(MapView.LayoutParams)NameTextView.getLayoutParams();
					geoLp.x = 0;
					geoLp.y = 0;
					geoLp.point = res.getEnd().pt;
					// Lifts the label above the icon: with a 48 px tall watchlocation drawable, y
					// becomes -48, so the label sits on top of the marker instead of covering it.
					geoLp.y -= getResources().getDrawable(R.drawable.watchlocation).getIntrinsicHeight();
					mapView.updateViewLayout(NameTextView, geoLp);
					mapView.refresh();
				}else
				{
					// On failure, the previous route and marker stay on the map and only a toast
					// is shown.
					Log.v("没找到路线","没找到路线");
					Toast.makeText(context, R.string.TrackingWatch_Null, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				
			}
		};
	}
	/**
	 * Called from onResume, so broadcasts are received only while the activity is in the
	 * foreground.
	 */
	public void startTrackingService()
	{
		registerReceiver(getTrackingReceiver, filter);
		startService(TrackingIntent);
	}
	public void stopTrackingService()
	{
		// Android throws if the receiver is not registered; pairing this with onResume keeps each
		// register matched by one unregister.
		unregisterReceiver(getTrackingReceiver);
		stopService(TrackingIntent);
	}
	public class GetTrackingReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals("com.PelteRa.GarteVio_Baidu.GetTracing_Action"))
			{
				Log.i("TrackingWatchActivityGetTrackingReceiver","GetTrackingReceiver");
				String TrackingString = intent.getStringExtra("TrackingString");
				// "NetworkError" is the text the service sends when it cannot reach the server;
				// every other text is parsed as a response.
				if(!TrackingString.equals("NetworkError"))
				{
					// Only the State_10000 code leads to coordinates being used; State_10001 and
					// State_10002 each show a TokenExpiredAlertDialog with their own message.
					if(new ResolveData().returnstate(TrackingString)==Constant.State_10000)
					{
						trackingModel = new ResolveData().returnTracking(intent.getStringExtra("TrackingString"));
						Log.i("TrackingWatchActivityGetTrackingReceiver","GetTrackingReceiver,Babylatitude="+Babylatitude+",Babylongitude="+Babylongitude+",trackingModel.latitude="+trackingModel.latitude+",trackingModel.longitude="+trackingModel.longitude);
						// Acts only when the text differs from the stored pair, so repeated
						// identical reports do not start new searches.
						if(!Babylatitude.equals(trackingModel.latitude)||!Babylongitude.equals(trackingModel.longitude))
						{
							Log.i("TrackingWatchActivityGetTrackingReceiver","GetTrackingReceiver !=");
							Babylatitude = trackingModel.latitude;
							Babylongitude = trackingModel.longitude;
							if(!Babylatitude.equals("")&&!Babylongitude.equals(""))//宝贝定位不为空
							{
								try {
									// If parsing fails, the exception is swallowed and endPoint
									// keeps its previous value, which is null before any success.
									endPoint = new GeoPoint((int)(Double.parseDouble(trackingModel.latitude)*1E6),(int)(Double.parseDouble(trackingModel.longitude)*1E6));
								} catch (Exception e) {
								}
								// Without a phone fix, nothing is drawn here; the location
								// listener draws the route later from the stored watch
								// coordinates.
								if(peoplelatitude!=0&&peoplelongitude!=0)
								{
									Log.i("TrackingWatchActivityGetTrackingReceiver","GetTrackingReceiver画线");
									try {
										startPotint = new GeoPoint((int)(peoplelatitude*1E6),(int)(peoplelongitude*1E6));
									} catch (Exception e) {
									}
									getSearch(startPotint, endPoint);
									// The dialog closes once the request is sent; the route
									// arrives later in onGetDrivingRouteResult.
									progressDialog.dismiss();
								}
							}
						}
					}else if(new ResolveData().returnstate(TrackingString)==Constant.State_10001)
					{
						new TokenExpiredAlertDialog(context, context.getResources().getString(R.string.State_10001));
					}else if(new ResolveData().returnstate(TrackingString)==Constant.State_10002)
					{
						new TokenExpiredAlertDialog(context, context.getResources().getString(R.string.State_10002));
					}
				}
				else
				{
					Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Makes a new MKSearch on each call, bound to the application's shared map manager and this
	 * activity's listener, and starts an asynchronous driving search from the phone to the watch.
	 */
	public void getSearch(GeoPoint sp,GeoPoint ep)
	{
		mkSearch = new MKSearch();
		mkSearch.init(sysApplication.mBMapManager, mkSearchListener);
		MKPlanNode start = new MKPlanNode();
		start.pt = sp;
		
		MKPlanNode end = new MKPlanNode();
		end.pt = ep;
		mkSearch.drivingSearch("开始", start, "结束", end);
	}
	public class MyLocationListenner implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and leaves the stored position and overlay unchanged.
			if (location == null)
				return;
			// locData is updated on every fix, but it reaches the overlay only when the position
			// changed.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			Log.i("TrackingWatchActivityonReceiveLocation","onReceiveLocation,peoplelatitude="+peoplelatitude+",peoplelongitude="+peoplelongitude+",location.getLatitude()="+location.getLatitude()+",location.getLongitude()="+location.getLongitude());
			// Exact double comparison: a fix identical to the last one skips both the route search
			// and the map refresh.
			if((peoplelatitude!=location.getLatitude())||(peoplelongitude!=location.getLongitude()))
			{
				Log.i("TrackingWatchActivityonReceiveLocation","onReceiveLocation !=");
				peoplelatitude = location.getLatitude();
				peoplelongitude = location.getLongitude();
				if(peoplelatitude!=0&&peoplelongitude!=0)
				{
					try {
						// The int cast truncates, e.g. 113.9349999 * 1E6 becomes 113934999.
						startPotint = new GeoPoint((int)(location.getLatitude()*1E6),(int)(location.getLongitude()*1E6));
					} catch (Exception e) {
					}
					// Mirrors the receiver: a route is requested only when the watch position is
					// also known.
					if(!Babylatitude.equals("")&&!Babylongitude.equals(""))
					{
						Log.i("TrackingWatchActivityonReceiveLocation","onReceiveLocation画线");
						try {
							endPoint = new GeoPoint((int)(Double.parseDouble(Babylatitude)*1E6),(int)(Double.parseDouble(Babylongitude)*1E6));
						} catch (Exception e) {
						}
						getSearch(startPotint, endPoint);
						progressDialog.dismiss();
					}
					
				}
				mLocationOverlay.setData(locData);
				mapView.refresh();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	/**
	 * Holds the single watch marker; the default marker is null, so each item sets its own
	 * drawable. Tapping an item returns true and consumes the tap, while tapping elsewhere returns
	 * false so the tap passes to other layers.
	 */
	public class MyOverlay extends ItemizedOverlay
	{
		public MyOverlay(Drawable defaultMarker, MapView mapView) 
		{
			super(defaultMarker, mapView);
			
		}
		@Override
		public boolean onTap(int index)
		{
			return true;
		}
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView)
		{
			return false;
		}
	}
	@Override
	public void onResume() {
		mLocClient.start();
		startTrackingService();
		mapView.onResume();
    	super.onResume();
	}
	@Override
	public void onPause() {
		mLocClient.stop();
		stopTrackingService();
		mapView.onPause();
    	super.onPause();
	}
	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}
}
