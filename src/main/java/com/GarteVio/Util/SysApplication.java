/*
 * Stores itself as a static instance in onCreate, then starts the Baidu map engine, whose listener
 * reports network and key-check results as toasts and records key validity in m_bKeyRight.
 * initJPush, called with an alias, starts JPush. When the news switch is on, it resumes push,
 * installs a notification builder shaped by the sound, vibrate and no-disturb preferences, and
 * sets the alias; when the switch is off, it stops push. Screens register through addActivity so
 * the exit methods can finish all of them, or the newest two or three.
 */
package com.GarteVio.Util;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.PelteRa.GarteVio_Baidu.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SysApplication extends Application {
	 public boolean m_bKeyRight = true;  
	 public BMapManager mBMapManager = null;  
	 private static SysApplication mInstance = null;  
	private List<Activity> mList = new LinkedList<Activity>();  
	private SharedPreferences globalVariablesp;

	public static class MyGeneralListener implements MKGeneralListener {  	  
	    @Override  
	    public void onGetNetworkState(int iError) {  
	        // 2: network connection error, 3: network data error
	        if (iError == 2) {  
	            Toast.makeText(SysApplication.getInstance().getApplicationContext(), "您的网络出错啦！",  
	                Toast.LENGTH_LONG).show();  
	        }  
	        else if (iError == 3) {  
	            Toast.makeText(SysApplication.getInstance().getApplicationContext(), "输入正确的检索条件！",  
	                    Toast.LENGTH_LONG).show();  
	        }  
	    }  
	  
	    @Override  
	    public void onGetPermissionState(int iError) {  
	        if (iError != 0) {   
	            Toast.makeText(SysApplication.getInstance().getApplicationContext(),   
	                    "AndroidManifest.xml 文件输入正确的授权Key,并检查您的网络连接是否正常！error: "+iError, Toast.LENGTH_LONG).show(); 
	            SysApplication.getInstance().m_bKeyRight = false;   
	        }
	        else{  
	            SysApplication.getInstance().m_bKeyRight = true;
	            Toast.makeText(SysApplication.getInstance().getApplicationContext(), "key认证成功",  
	                    Toast.LENGTH_LONG).show();  
	        }  
	    }  
	}
	
	public static SysApplication getInstance() {  
        return mInstance;  
    } 
	
	@Override
	public void onCreate() {
		super.onCreate();	
		// mInstance must be set before initEngineManager runs, because both the init-failure toast
		// and the listener reach the context through getInstance, which returns null until this
		// line.
		mInstance = this;  
		globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		initEngineManager(this);
	}
	
	 public  void initEngineManager(Context context) {  
        // An existing manager is reused, but init is called again with a new listener on every
        // call.
        if (mBMapManager == null) {  
            mBMapManager = new BMapManager(context);  
        }  
  
        if (!mBMapManager.init(new MyGeneralListener())) {  
            Toast.makeText(SysApplication.getInstance().getApplicationContext(),   
                    "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();  
        }  
    }  
	
	public void initJPush(String Alias) {
		globalVariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		JPushInterface.setDebugMode(true); 
		JPushInterface.init(getApplicationContext());     
		Log.i("JPush", "init");
		// An unset preference reads as true, so push is on until the user turns it off.
		if (globalVariablesp.getBoolean("NewsswitchOpen", true) ) {
			try {
				if (JPushInterface.isPushStopped(getApplicationContext())) {
					JPushInterface.resumePush(getApplicationContext());
					Log.i("JPush", "resumePush");
				}
			} catch (Exception e) {}
			try {
				setJpushNotification();
				Log.i("JPush", "setJpushNotification");
			} catch (Exception e) {}
			JPushInterface.setAliasAndTags(getApplicationContext(), Alias, null);
			Log.i("JPush", "Alias="+Alias);
		}else {
			stopJPush();
		}
	}
		
	public void stopJPush() {
		try {
			JPushInterface.stopPush(getApplicationContext());
			Log.v("JPush", "onTerminate()停止极光推送");
		} catch (Exception e) {
			
		}
	}
	
	public void setPushTime(int BeginTime, int EndTime) {
		// Seven day values, 0 through 6, so the window applies on every day of the week; only the
		// hours vary.
		Set<Integer> days = new HashSet<Integer>();
		days.add(1);	days.add(2);
		days.add(3);	days.add(4);
		days.add(5);	days.add(6);
		days.add(0);
		try {
			JPushInterface.setPushTime(getApplicationContext(), days, BeginTime, EndTime);
		} catch (Exception e) {}
	}
	
	public void setJpushNotification(){
		BasicPushNotificationBuilder Builder = new BasicPushNotificationBuilder(this);
		Builder.statusBarDrawable = R.drawable.app_logo;
		
		Builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		
		// Both switches default to true. Both on gives sound, vibration and lights; sound only
		// gives sound and lights; vibrate only gives vibration and lights; both off leaves lights
		// alone.
		if (globalVariablesp.getBoolean("SoundswitchOpen", true)
				&&globalVariablesp.getBoolean("ShockswitchOpen", true)) {
			//自定义用户更喜欢的风格，若未设置，则按SDK默认方式。
			Builder.notificationDefaults = Notification.DEFAULT_SOUND |
					Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;   // 设置为响铃的时候同时震动
		}
		else if (globalVariablesp.getBoolean("SoundswitchOpen", true)) {
			Builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;   // 设置响铃
		}
		else if (globalVariablesp.getBoolean("ShockswitchOpen", true)) {
			Builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;   // 设置震动 
		}
		else{
			Builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
		}
		
		
		//勿扰模式
		if (globalVariablesp.getBoolean("NoDisturswitchOpen", false)) {
			//设置推送时间
			setPushTime(6, 23);
		}
   
		// The same builder serves as the default and under builder ID 1. When the no-disturb
		// switch is off, no push time is set here, so nothing in this method clears a window set
		// by an earlier call.
		JPushInterface.setDefaultPushNotificationBuilder(Builder);
		JPushInterface.setPushNotificationBuilder(1,Builder);
	}

	/**
	 * Activities that have finished since the last call leave the list, so it holds no finished
	 * screen for long.
	 */
	public void addActivity(Activity activity) {   
        mList.removeIf(Activity::isFinishing);
        mList.add(activity);   
    }   
  
    /**
     * Finishes every listed activity but leaves them in the list; addActivity prunes finished ones
     * later.
     */
    public void exit() {   
        try {   
            for (Activity activity : mList) {   
                if (activity != null)   
                    activity.finish();   
            }  
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
    }   
      
    /**
     * Finishes the two most recently added entries. With one entry, that one is finished, then
     * index -1 throws and the exception is caught and printed; an empty list finishes nothing.
     */
    public void exit2() {   
        try {   
            mList.get(mList.size() - 1).finish(); 
            mList.get(mList.size() - 2).finish(); // 俩都结束  
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
    }
    /**
     * Same as exit2 for the newest three; a shorter list finishes what it has, newest first,
     * before the index exception is caught.
     */
    public void exit3() {   
        try {   
            mList.get(mList.size() - 1).finish();   
            mList.get(mList.size() - 2).finish();
            mList.get(mList.size() - 3).finish(); // 三个都结束
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
    }   
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
}
