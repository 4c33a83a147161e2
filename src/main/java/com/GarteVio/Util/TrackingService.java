/*
 * Runs in the background once started, fetching tracking data for the stored DeviceID through
 * GetLKLocationDAL on a repeating timer. The timer thread only posts message 1 to a handler
 * created on the main thread. The handler cancels the previous AsyncGetTracking and runs a new
 * one, so a fetch still pending from an earlier tick does not broadcast. Each result string is
 * broadcast under the GetTracing action to this app's own package, and onDestroy stops both the
 * current fetch and the timer.
 */
package com.GarteVio.Util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.GarteVio.Logic.GetLKLocationDAL;

import java.util.Timer;
import java.util.TimerTask;

public class TrackingService extends Service {
	
	
	private Timer timer;
	private TimerTask task;
	private Context context;
	private SharedPreferences globalVariablesp;
	public AsyncGetTracking asyncGetTracking;
	public GetLKLocationDAL getLKLocationDAL;
	
	@Override
	public void onCreate() {
		super.onCreate();
		globalVariablesp=getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context=TrackingService.this;
		// Created here so the first handler tick and onDestroy have a task to cancel even before
		// any fetch has run.
		asyncGetTracking=new AsyncGetTracking();
		getLKLocationDAL=new GetLKLocationDAL();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// Poll tracking data every 10 seconds; a repeated start replaces the running timer.
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so it only posts a message, and the
				// AsyncTask is started from the handler on the main thread.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// A delay of 0 makes the first fetch start at once.
		timer.schedule(task, 0, 10000);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				asyncGetTracking.cancel(true);
				asyncGetTracking=new AsyncGetTracking();
				asyncGetTracking.execute(0);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onDestroy() {
		asyncGetTracking.cancel(true);
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}
		
		super.onDestroy();
	}

	
	
	public class AsyncGetTracking extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			getLKLocationDAL=new GetLKLocationDAL();
			// DeviceID falls back to 0, and TimeZone and token fall back to empty strings, when
			// they are not stored.
			return getLKLocationDAL.returnGetTracking(
					globalVariablesp.getInt("DeviceID", 0),
					globalVariablesp.getString("TimeZone", ""),
					globalVariablesp.getString("User_Token", ""));
		}

		@Override
		protected void onPostExecute(String resultString) {
			Intent intent=new Intent();
			intent.putExtra("TrackingString", resultString);
			intent.setAction("com.PelteRa.GarteVio_Baidu.GetTracing_Action");
			// setPackage restricts delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}


	@Override
	public IBinder onBind(Intent arg0) {
		// The service is meant only to be started: binding returns null.
		return null;
	}

}
