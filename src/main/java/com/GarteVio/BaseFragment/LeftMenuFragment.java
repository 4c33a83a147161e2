/*
 * Shows the side menu where the user picks the current tracked device and opens other screens. The
 * device list comes from a JSON string cached in the "globalvariable" SharedPreferences or, when
 * none is cached, from a background fetch that stores the JSON and then re-runs the same selection
 * step. The chosen device's id, name, type and serial are written back to those preferences
 * whenever the selection changes, and the left and right arrows cycle through the list with
 * wrap-around. onCreate must run before onCreateView, because the view setup uses the preferences
 * and image loader it creates.
 */
package com.GarteVio.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Activity.AddDeviceActivity;
import com.GarteVio.Activity.DeviceInformationActivity;
import com.GarteVio.Activity.GeoFenceSwipeListActivity;
import com.GarteVio.Activity.MainSlidingMenuActivity;
import com.GarteVio.Activity.SettingListActivity;
import com.GarteVio.Activity.TrackingWatchActivity;
import com.GarteVio.Activity.WatchSettingListActivity;
import com.GarteVio.Logic.GetDeviceListDAL;
import com.GarteVio.Model.DeviceListModel;
import com.GarteVio.Util.CircularImage;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.ResolveData;
import com.GarteVio.Util.TokenExpiredAlertDialog;
import com.PelteRa.GarteVio_Baidu.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

public class LeftMenuFragment extends Fragment {
	
	private ImageView Left_ImageView;
	private ImageView Right_ImageView;
	private CircularImage Head_ImageView;
	private TextView DeviceName_Text;
	private RelativeLayout Location_RelativeLayout;
	private RelativeLayout SecurityZones_RelativeLayout;
	private RelativeLayout WatchSettings_RelativeLayout;
	private RelativeLayout AddWatch_RelativeLayout;
	private RelativeLayout TrackingWatch_RelativeLayout;
	private ImageView Setting_Btn;
	
	/**
	 * GetTrackingCar replaces this whole list when it parses the cached JSON, so any reference to
	 * the old list is not updated.
	 */
	public ArrayList<DeviceListModel> deviceListModelList;
	private SharedPreferences globalVariablesp;
	
	private GetDeviceListDAL getDeviceListDAL;
	private AsyncTaskGetDeviceList asyncTaskGetDeviceList;
	
	/**
	 * Index into deviceListModelList of the device on screen; the arrow handlers wrap it so it
	 * stays between 0 and size-1 while the list is non-empty.
	 */
	private int CurrentPosition = 0;
	private FinalBitmap finalBitmap;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finalBitmap = FinalBitmap.create(getActivity());
		finalBitmap.configLoadingImage(R.drawable.login_title_image);//設定預設圖片
		finalBitmap.configLoadfailImage(R.drawable.login_title_image);//設定讀取失敗的預設圖片
		
		deviceListModelList = new ArrayList<DeviceListModel>();
		
		//Init - SharedPreferences
		globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
     	//Init - LogicLayer
		getDeviceListDAL = new GetDeviceListDAL();
		// Created here so onResume has a task to cancel before its first fetch; every later fetch
		// builds a new instance because an AsyncTask can execute only once.
		asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.left_menu_view, null);
			// GetView must come before GetTrackingCar, which writes into Head_ImageView and
			// DeviceName_Text found here.
			GetView(view);
			GetTrackingCar();
		return view;
	}
	
	public void GetView(View view){	
		Left_ImageView = (ImageView)view.findViewById(R.id.Left_ImageView);
		Left_ImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no devices loaded the arrows do nothing, which also keeps size()-1 from
				// yielding -1 as a position.
				if(deviceListModelList.isEmpty()){
					return;
				}
				// Steps back with wrap-around: with 3 devices, position 0 goes to 2, then 1, then
				// 0.
				if(CurrentPosition > 0){
					CurrentPosition--;
				}else{
					CurrentPosition = deviceListModelList.size()-1;
				}
				
				// Persists the new selection so GetTrackingCar can find the same device by
				// DeviceID when the list is reloaded.
				globalVariablesp.edit().putInt("DeviceID", deviceListModelList.get(CurrentPosition).id)
						.putString("DeviceName", deviceListModelList.get(CurrentPosition).name)
						.putString("DeviceType", deviceListModelList.get(CurrentPosition).type)
						.putString("DeviceIMEI", deviceListModelList.get(CurrentPosition).sn).commit();
				
				Log.i("DeviceID","LeftMenu:"+deviceListModelList.get(CurrentPosition).id);
				
				DeviceName_Text.setText(deviceListModelList.get(CurrentPosition).name);
				Log.i("Head_ImageView", DeviceName_Text.getText().toString()+",avatarImage="+deviceListModelList.get(CurrentPosition).avatarImage);
				// Resets to the default drawable before FinalBitmap loads the new avatar, so the
				// previous device's picture is not left showing meanwhile.
				Head_ImageView.setImageResource(R.drawable.login_title_image);
				finalBitmap.display(Head_ImageView,deviceListModelList.get(CurrentPosition).avatarImage );//加載圖片 
			}
		});
		
		Right_ImageView = (ImageView)view.findViewById(R.id.Right_ImageView);
		Right_ImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(deviceListModelList.isEmpty()){
					return;
				}
				// Steps forward with wrap-around: with 3 devices, position 2 goes back to 0.
				if(CurrentPosition < (deviceListModelList.size()-1)){
					CurrentPosition++;
				}else{
					CurrentPosition = 0;
				}
				
				globalVariablesp.edit().putInt("DeviceID", deviceListModelList.get(CurrentPosition).id)
						.putString("DeviceName", deviceListModelList.get(CurrentPosition).name)
						.putString("DeviceType", deviceListModelList.get(CurrentPosition).type)
						.putString("DeviceIMEI", deviceListModelList.get(CurrentPosition).sn).commit();
				
				Log.i("DeviceID","LeftMenu:"+deviceListModelList.get(CurrentPosition).id);
				
				DeviceName_Text.setText(deviceListModelList.get(CurrentPosition).name);				
				Log.i("Head_ImageView", DeviceName_Text.getText().toString()+",avatarImage="+deviceListModelList.get(CurrentPosition).avatarImage);
				Head_ImageView.setImageResource(R.drawable.login_title_image);
				
				finalBitmap.display(Head_ImageView,deviceListModelList.get(CurrentPosition).avatarImage );//加載圖片 
			}
		});
		
	    Head_ImageView = (CircularImage)view.findViewById(R.id.Head_ImageView);
	    Head_ImageView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(getActivity(),DeviceInformationActivity.class);
					getActivity().startActivity(intent);
			}
		});	 
	    
	    DeviceName_Text = (TextView)view.findViewById(R.id.DeviceName_Text);
	    
	     Location_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Location_RelativeLayout);
	     Location_RelativeLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Casts the host activity, so this fragment must sit inside
				// MainSlidingMenuActivity or the click throws ClassCastException.
				MainSlidingMenuActivity mainActivity = (MainSlidingMenuActivity) getActivity();
				mainActivity.showContent();
			}
		});
	     
	     SecurityZones_RelativeLayout = (RelativeLayout)view.findViewById(R.id.SecurityZones_RelativeLayout);
	     SecurityZones_RelativeLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GeoFenceSwipeListActivity.class);
		    	getActivity().startActivity(intent);
			}
		});
	     
	     WatchSettings_RelativeLayout = (RelativeLayout)view.findViewById(R.id.WatchSettings_RelativeLayout);
	     WatchSettings_RelativeLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WatchSettingListActivity.class);
		    	getActivity().startActivity(intent);
			}
		});
	     
	     AddWatch_RelativeLayout = (RelativeLayout)view.findViewById(R.id.AddWatch_RelativeLayout);
	     AddWatch_RelativeLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Only a LoginType equal to Constant.LoginType_User opens AddDeviceActivity; any
				// other value, or the -1 default when the key is absent, leads to the toast unless
				// it equals that constant.
				if(globalVariablesp.getInt("LoginType", -1) == Constant.LoginType_User){
					Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
			    	intent.putExtra("FromType", "AddDevice");
			    	startActivity(intent);
				}else{
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.Left_Menu_IMEI_Not_AddWatch), Toast.LENGTH_SHORT).show();
				}
			}
		});
				
	     TrackingWatch_RelativeLayout = (RelativeLayout)view.findViewById(R.id.TrackingWatch_RelativeLayout);
	     TrackingWatch_RelativeLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TrackingWatchActivity.class);
		    	getActivity().startActivity(intent);
			}
		});
	     
	     Setting_Btn = (ImageView)view.findViewById(R.id.Setting_Btn);
	     Setting_Btn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingListActivity.class);
		    	getActivity().startActivity(intent);
			}
		});
	
	}
	
	
	/**
	 * 切換Fragment首頁標題列
	 * 
	 * @param fragment
	 *            新內容
	 */
	private void switchFragment(Fragment fragment, String title) {
		// Returns quietly when the fragment is detached, since there is then no activity whose
		// content could be switched.
		if (getActivity() == null)
			return;

		MainSlidingMenuActivity mainActivity = (MainSlidingMenuActivity) getActivity();
		mainActivity.switchContent(fragment, title);

	}
	
	/**
	 * Loads the device list and restores the selection: it parses the cached JSON if present,
	 * otherwise starts a fetch and carries on with the list it already holds. It then looks for
	 * the stored DeviceID, falls back to the first device, rewrites the selection keys and avatar,
	 * and finally sets the name label from the stored DeviceName.
	 */
	public void GetTrackingCar(){ 
		
		if(!globalVariablesp.getString("DeviceList_JsonString", "").equals("")){
			ResolveData resolveData = new ResolveData();
			deviceListModelList = resolveData.returnDeviceList(globalVariablesp.getString("DeviceList_JsonString", ""));
		}
		else{
			//由service取追蹤汽車列表中,第一筆為預設追蹤對象
			asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
			// The fetch is asynchronous, so the loop below still sees the old list; onPostExecute
			// calls this method again once the JSON is cached.
			asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
		}
	
		// Index of the device matching the stored DeviceID, or -1 if none matches.
		int exist = -1;
		for(int i=0 ;i < deviceListModelList.size() ;i++ ){
			if(globalVariablesp.getInt("DeviceID", -1)==deviceListModelList.get(i).id){
				CurrentPosition = i;
				exist = i;
				globalVariablesp.edit().putInt("DeviceID", deviceListModelList.get(i).id)
						.putString("DeviceName", deviceListModelList.get(i).name)
						.putString("DeviceType", deviceListModelList.get(i).type)
						.putString("DeviceIMEI", deviceListModelList.get(i).sn).commit();

				Log.i("Head_ImageView", globalVariablesp.getString("DeviceName", "")+",avatarImage="+deviceListModelList.get(i).avatarImage);
				Head_ImageView.setImageResource(R.drawable.login_title_image);
				finalBitmap.display(Head_ImageView,deviceListModelList.get(i).avatarImage );//加載圖片 
				break;
			}
		}
		//找不到ID>表示列表中，DeviceID被刪除了>將預設定位為第一位
		if(exist == -1){
			// With an empty list, get(0) throws and the empty catch leaves the stored selection
			// untouched, so the label below still shows the last saved DeviceName.
			try{
				CurrentPosition = 0;
				globalVariablesp.edit().putInt("DeviceID", deviceListModelList.get(0).id)
						.putString("DeviceName", deviceListModelList.get(0).name)
						.putString("DeviceType", deviceListModelList.get(0).type)
						.putString("DeviceIMEI", deviceListModelList.get(0).sn).commit();
				
				Log.i("Head_ImageView", globalVariablesp.getString("DeviceName", "")+",avatarImage="+deviceListModelList.get(0).avatarImage);
				Head_ImageView.setImageResource(R.drawable.login_title_image);
				finalBitmap.display(Head_ImageView,deviceListModelList.get(0).avatarImage );//加載圖片 
			}catch(Exception e){
				
			}
			}
		
		DeviceName_Text.setText(globalVariablesp.getString("DeviceName", ""));
	}
	

    @Override  
    public void onPause() {  
    	super.onPause();  
    	Log.i("ActivityLift","LeftonPause");

		try{
			// Cancelling on pause keeps onPostExecute from running for this task after the
			// fragment leaves the foreground; any exception from cancel is ignored.
			asyncTaskGetDeviceList.cancel(true); 
		}catch(Exception e){

		}    	
    }  
      
    @Override  
    public void onResume() {  
    	super.onResume();  
    	Log.i("ActivityLift","LeftonResume");

		// Every resume starts a fresh fetch, so the cached list is refreshed each time the menu
		// returns to the foreground; a fetch still running from GetTrackingCar is cancelled first.
		asyncTaskGetDeviceList.cancel(true);
		asyncTaskGetDeviceList = new AsyncTaskGetDeviceList();
		asyncTaskGetDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
    }  
    
    
    /**
     * Fetches the device list off the main thread and, on success, caches the JSON and refreshes
     * the selection back on the main thread.
     */
    class AsyncTaskGetDeviceList extends AsyncTask<String, Integer, String> {
		private GetDeviceListDAL getDeviceListDAL;
		
		@Override
		protected String doInBackground(String... params) {
			// Users are queried by UserID and any other login type by the stored DeviceID; a
			// missing value reads as 0.
			int ID ;
			if(globalVariablesp.getInt("LoginType", 0) == Constant.LoginType_User){
				//取得使用者ID
				ID = globalVariablesp.getInt("UserID", 0); 
			}else{
				ID = globalVariablesp.getInt("DeviceID", 0); 
			}
					
			// Kept in the field so onPostExecute reads returnstate from the same DAL call that
			// produced the result.
			getDeviceListDAL = new  GetDeviceListDAL();	
			return getDeviceListDAL.returnGetDeviceList(ID,1,10000,globalVariablesp.getInt("LoginType", 0),0,globalVariablesp.getString("User_Token", ""));
			
		}

		@Override
		protected void onPostExecute(String result) {
			// The DAL reports a network failure with the literal string NetworkError; any other
			// result is treated as a response whose state code decides what happens.
			if(!result.equals("NetworkError")){
						
				try{
					// State_10000 caches the JSON and re-runs GetTrackingCar, which now takes the
					// cache branch; State_10001 and State_10002 each open a
					// TokenExpiredAlertDialog with their own message; other states and any
					// exception are silently ignored.
					if(getDeviceListDAL.returnstate() == Constant.State_10000){
						//Success
						globalVariablesp.edit().putString("DeviceList_JsonString", result).commit();	
						GetTrackingCar();
					}else if(getDeviceListDAL.returnstate() == Constant.State_10001){
						new TokenExpiredAlertDialog(getActivity(),getActivity().getResources().getString(R.string.State_10001));
					}
					else if(getDeviceListDAL.returnstate() == Constant.State_10002){
						new TokenExpiredAlertDialog(getActivity(),getActivity().getResources().getString(R.string.State_10002));
					}
				}catch(Exception e){
	
				}	
			}
			else{
				Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
		}

	}

	
}
